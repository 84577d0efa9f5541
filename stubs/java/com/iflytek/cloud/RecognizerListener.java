package com.iflytek.cloud;

import android.os.Bundle;

/** Stand-in for iFlytek's recognizer listener: the events of one listening session. */
public interface RecognizerListener {

    void onVolumeChanged(int volume, byte[] data);

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEndOfSpeech();

    void onBeginOfSpeech();

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
