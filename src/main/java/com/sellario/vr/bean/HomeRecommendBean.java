package com.sellario.vr.bean;

/**
 * One cell of the home channel grid; type says what resource (and pos) open.
 */
public class HomeRecommendBean {
    String id;
    String title;
    String logo;
    /**
     * All fields are strings straight from the JSON; type decides how resource and pos are used.
     */
    String type;
    String pos;
    String resource;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getType() {
        return type;
    }

    public String getPos() {
        return pos;
    }

    public String getResource() {
        return resource;
    }
}
