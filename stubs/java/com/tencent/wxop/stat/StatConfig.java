package com.tencent.wxop.stat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the Tencent stat SDK's settings: the app key and channel come from the app's
 * manifest meta-data when it has them, the rest stays unset (no stat service here).
 */
public class StatConfig {

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            return data == null ? null : data.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppKey(Context context) {
        return metaData(context, "stat_app_key");
    }

    public static String getInstallChannel(Context context) {
        return metaData(context, "stat_channel");
    }

    public static String getCustomUserId(Context context) {
        return null;
    }

    public static String getLocalMidOnly(Context context) {
        return null;
    }
}
