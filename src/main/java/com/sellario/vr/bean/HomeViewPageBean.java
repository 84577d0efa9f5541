/*
 * Plain Gson model; fields are filled by their JSON names and only have getters, so they are
 * read-only after parsing.
 */
package com.sellario.vr.bean;

/**
 * One page of a rolling banner.
 */
public class HomeViewPageBean {
    String id;
    String title;
    String image;
    String type;
    String media_id;
    String rec_url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getMedia_id() {
        return media_id;
    }

    public String getRec_url() {
        return rec_url;
    }
}
