package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for iFlytek's SDK setup: there is no speech cloud here to sign in to with the params. */
public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
