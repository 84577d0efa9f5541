package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for iFlytek's speech recognizer. There is no microphone or speech cloud here: init
 * succeeds, and each listening session begins, ends and reports that no audio came, all on the
 * main looper.
 */
public class SpeechRecognizer {

    /** The code of the no-audio error. */
    private static final int NO_AUDIO = 10118;

    private static final Handler main = new Handler(Looper.getMainLooper());

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(ErrorCode.SUCCESS);
            }
        });
        return new SpeechRecognizer();
    }

    /** Without an engine there is nothing to tune; every parameter is taken. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                listener.onError(new SpeechError(NO_AUDIO, "no audio came in"));
            }
        });
        return ErrorCode.SUCCESS;
    }
}
