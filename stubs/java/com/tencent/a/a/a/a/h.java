package com.tencent.a.a.a.a;

/**
 * Stand-in for the stat SDK's device-id helper.
 */
public class h {

    /** Whether the id is a usable one: set and not the "0" that stands for none. */
    public static boolean c(String mid) {
        return mid != null && mid.trim().length() > 0 && !"0".equals(mid);
    }
}
