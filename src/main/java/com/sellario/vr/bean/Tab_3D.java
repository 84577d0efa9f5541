/*
 * Gson model of a channel list answer: a status code plus id and name pairs, with getters only.
 */
package com.sellario.vr.bean;

import java.util.List;

/**
 * A channel list answer: one tab per channel.
 */
public class Tab_3D {
    int code;
    List<Data> data;

    public int getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        String id;
        String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
