/*
 * Stateless static helpers that carry no state between calls. `dip2px` gives the same rounding as
 * `DensityUtils.dp2px`, because it delegates to it.
 */
package com.sellario.vr.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;

/**
 * Small helpers for storage, network, the display and the app's database.
 */
public class Utils {

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dp2px(context, dpValue);
    }

    public static boolean textIsNull(String text) {
        // null, "" and the text "null" all count as empty; " " does not.
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    /** The app's database, one for the whole app. */
    public static DbUtils getDbutils(Context context) {
        // The database is opened through the application context, so no caller's activity is held
        // by it.
        return DbUtils.create(context.getApplicationContext(), "sellario.db");
    }
}
