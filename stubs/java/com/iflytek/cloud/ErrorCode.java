package com.iflytek.cloud;

/** Stand-in for iFlytek's error codes: the one the app checks. */
public class ErrorCode {
    public static final int SUCCESS = 0;
}
