package com.tencent.wxop.stat.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the stat SDK's device helpers, read from the Context.
 */
public class k {

    /** The app's version name. */
    public static String j(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the text has something in it. */
    public static boolean c(String text) {
        return text != null && text.trim().length() > 0;
    }

    /** The active network's type, -1 without a network. */
    public static int s(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /** 1 when the installed app was never updated, else 0. */
    public static int w(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The device clock's difference to the stat server's in seconds; there is no server here. */
    public static long a(Context context, boolean refresh) {
        return 0L;
    }
}
