/*
 * Gson envelope for the play answer: a status code, a message and the Play in data.
 */
package com.sellario.vr.bean;

/**
 * The /v1/videoset/play answer.
 */
public class PlayerBean {
    int code;
    String message;
    Play data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Play getData() {
        return data;
    }
}
