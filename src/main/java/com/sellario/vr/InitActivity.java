/*
 * Routes a launch to the first screen chosen by AndroidReceiver.from: 0 opens SplashActivity, 1
 * opens AndroidReceiver.activityClass, and 2 opens GoogleUnityActivity. Any other value starts
 * nothing and leaves this activity open.
 */
package com.sellario.vr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.sellario.GoogleUnityActivity;
import com.sellario.vr.receiver.AndroidReceiver;

public class InitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        if (AndroidReceiver.from == 2) {
            // Resetting to 1 before launching makes the next start go to activityClass.
            AndroidReceiver.from = 1;
            startActivity(new Intent(this, GoogleUnityActivity.class));
            finish();
        } else if (AndroidReceiver.from == 0) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else if (AndroidReceiver.from == 1) {
            startActivity(new Intent(this, AndroidReceiver.activityClass));
            finish();
        }

    }
}
