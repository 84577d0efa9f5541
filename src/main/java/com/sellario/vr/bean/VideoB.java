/*
 * Describes one videoset with its id, name, type, two text fields, the post_url list and its Video
 * entries.
 */
package com.sellario.vr.bean;

import java.util.List;

/**
 * A videoset in a channel, search or PGC list.
 */
public class VideoB {
    String id;
    String name;
    String type;
    /**
     * desc and description are separate fields with separate getters; nothing here copies one into
     * the other.
     */
    String desc;
    String description;
    List<String> post_url;
    List<Video> videos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getPost_url() {
        return post_url;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
