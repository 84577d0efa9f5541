package com.sellario.vr.bean;

/**
 * A newer version of the app: where to get it, whether it is forced, and what changed.
 */
public class Update {
    String url;
    /**
     * Kept as the string the server sends, not as a boolean.
     */
    String is_force;
    String log;

    public String getUrl() {
        return url;
    }

    public String getIs_force() {
        return is_force;
    }

    public String getLog() {
        return log;
    }
}
