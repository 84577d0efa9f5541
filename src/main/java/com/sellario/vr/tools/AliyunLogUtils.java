package com.sellario.vr.tools;

import android.content.Context;
import android.os.Build;

import com.aliyun.logsdk.Log;
import com.sellario.vr.BaseApplication;

/**
 * Usage logs: a log with the fields every log carries, handed to the log service.
 */
public class AliyunLogUtils {

    public static Log createLog(Context context) {
        Log log = new Log();
        log.PutContent("version", BaseApplication.version);
        log.PutContent("platform", BaseApplication.platform);
        log.PutContent("model", Build.MODEL);
        // The network is logged as NetUtils' number: 0, 3 or 4.
        log.PutContent("network", String.valueOf(NetUtils.getNetWorkType(context)));
        // An unset uid is logged as an empty string, never as null.
        log.PutContent("uid", BaseApplication.partnerUid == null ? "" : BaseApplication.partnerUid);
        // Seconds, not milliseconds: 12345 ms is logged as "12".
        log.PutContent("time", String.valueOf(System.currentTimeMillis() / 1000));
        return log;
    }

    /** There is no log service here: the log goes to the device log under its store's name. */
    public static void postLog(Log log, String store) {
        android.util.Log.i(store, String.valueOf(log.GetContent()));
    }
}
