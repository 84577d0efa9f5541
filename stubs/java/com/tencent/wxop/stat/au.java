package com.tencent.wxop.stat;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the stat SDK's user store: the one user of this device, identified by its
 * Android id.
 */
public class au {

    private static au instance;
    private com.tencent.wxop.stat.common.a user;

    public static synchronized au a(Context context) {
        if (instance == null) {
            instance = new au();
        }
        return instance;
    }

    public synchronized com.tencent.wxop.stat.common.a b(Context context) {
        if (user == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            user = new com.tencent.wxop.stat.common.a(id, null, 0);
        }
        return user;
    }
}
