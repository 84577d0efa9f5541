package com.sellario.vr.bean;

import java.util.List;

/**
 * A recommend page answer: its blocks in order.
 */
public class Recommend {
    int code;
    String message;
    /**
     * The list keeps the blocks in the order the answer sends them; Gson leaves it null without a
     * data key.
     */
    List<RecomendOne> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<RecomendOne> getData() {
        return data;
    }
}
