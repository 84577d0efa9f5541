/*
 * Carries the update check's status code, its message and the Update with url, force flag and log.
 */
package com.sellario.vr.bean;

/**
 * The /v1/app/update answer.
 */
public class Updater {
    int code;
    String message;
    Update data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Update getData() {
        return data;
    }
}
