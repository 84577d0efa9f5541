package com.tencent.wxop.stat.a;

/**
 * Stand-in for the stat SDK's event types that the app's event code names, with their codes.
 */
public enum f {
    SESSION_ENV(2),
    NETWORK_DETECTOR(1004);

    private final int code;

    f(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
