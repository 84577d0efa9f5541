package com.sellario.vr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.sellario.GoogleUnityActivity;
import com.unity3d.player.UnityPlayer;

/**
 * The VR player's receiver: socket messages ("server") and the app's messages ("UnitySendMessage")
 * go to the player's object and method; "finishUnity" closes the player, "resetScreen" resets it.
 */
public class UnityReceiver extends BroadcastReceiver {

    /**
     * The player this receiver was made for. finishUnity and resetScreen act on this player alone.
     */
    private final GoogleUnityActivity activity;

    public UnityReceiver(GoogleUnityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than these four is ignored.
        String action = intent.getAction();
        if ("server".equals(action) || "UnitySendMessage".equals(action)) {
            // Extras missing from the intent reach UnitySendMessage as null, since getStringExtra
            // gives null for an absent key.
            UnityPlayer.UnitySendMessage(intent.getStringExtra("obj"), intent.getStringExtra("funname"),
                    intent.getStringExtra("data"));
        } else if ("finishUnity".equals(action)) {
            activity.finish();
        } else if ("resetScreen".equals(action)) {
            activity.reSetScreen();
        }
    }
}
