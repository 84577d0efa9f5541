package com.sellario.server.Utils;

import android.util.Log;

public class HotLog {

     public static boolean islog = true;

     public static void showLog(String msg){

        // Logs at error level under the "UnityJAR" tag regardless of islog.
        Log.e("UnityJAR",msg);

    }

}
