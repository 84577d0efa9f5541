package com.sellario.server.Utils;

import android.util.Log;

public class HotLog {

     public static boolean islog = true;

     public static void showLog(String msg){

        // Logs at error level under the "UnityJAR" tag while islog is on.
        if (islog)
            Log.e("UnityJAR",msg);

    }

}
