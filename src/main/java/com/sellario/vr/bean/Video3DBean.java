/*
 * Holds a status code and a list of Data entries, one for each videoset on the page.
 */
package com.sellario.vr.bean;

import java.util.List;

/**
 * A page of a 3D channel's videosets.
 */
public class Video3DBean {
    int code;
    List<Data> data;

    public int getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One videoset of the page: its id, name, type and vertical_post value, each kept as a String.
     */
    public static class Data {
        String id;
        String name;
        String type;
        String vertical_post;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getVertical_post() {
            return vertical_post;
        }
    }
}
