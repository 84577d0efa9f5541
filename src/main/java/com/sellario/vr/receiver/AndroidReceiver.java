package com.sellario.vr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.sellario.GoogleUnityActivity;

/**
 * Where the app starts from (InitActivity routes on it): 0 as usual, 1 the screen activityClass,
 * 2 back to the VR player. The player hands control back to the screen it was opened from through
 * this receiver.
 */
public class AndroidReceiver extends BroadcastReceiver {

    /**
     * Set to 2 by MovieUtils.jumpToUnlity and to 1 here. Being static, it starts at 0 again
     * whenever the process is new.
     */
    public static int from = 0;
    public static Class activityClass;

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the player has recorded no screen, the broadcast does nothing and from keeps its
        // value.
        if (GoogleUnityActivity.activityClass != null) {
            from = 1;
            activityClass = GoogleUnityActivity.activityClass;
            // The screen under the player comes back as it was; a new one only where none is left.
            context.startActivity(new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }
}
