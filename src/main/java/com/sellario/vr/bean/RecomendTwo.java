/*
 * Read-only Gson model; which of media_id, rec_url or the nested media is filled depends on the
 * answer.
 */
package com.sellario.vr.bean;

/**
 * One recommended resource: a videoset (media, media_id), a web page (rec_url) or a subject.
 */
public class RecomendTwo {
    String id;
    String title;
    String desc;
    String image;
    String type;
    String media_id;
    String rec_url;
    /**
     * Parsed by Gson as a nested MediaBean object.
     */
    MediaBean media;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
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

    public MediaBean getMedia() {
        return media;
    }
}
