package com.iflytek.cloud;

/** Stand-in for iFlytek's init listener: hears the recognizer's init outcome (an ErrorCode). */
public interface InitListener {
    void onInit(int code);
}
