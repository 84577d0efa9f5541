package com.sellario.server.Utils;

import com.google.gson.Gson;

/**
 * One Gson shared by the socket client and the app; fromJson of null or "" gives null.
 */
public class GsonUtil {

    private static Gson gson;

    /**
     * Synchronized so two threads asking first cannot each build their own Gson.
     */
    public static synchronized Gson getInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
