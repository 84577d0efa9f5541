package com.sellario.vr.voice;

/**
 * A class representing the data available at compile time.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
