/*
 * Carries the user info answer's status code, its message and the signed-in user's UserData.
 */
package com.sellario.vr.bean;

/**
 * The /v1/user/get-info answer.
 */
public class User2 {
    int code;
    String message;
    UserData data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UserData getData() {
        return data;
    }
}
