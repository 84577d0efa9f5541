/*
 * Read-only Gson model of a videoset, including its nested videos and poster URL list. It is
 * Serializable so it can travel inside a PGCBean extra.
 */
package com.sellario.vr.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A videoset as a recommendation or a PGC channel carries it.
 */
public class MediaBean implements Serializable {
    String id;
    String name;
    String type;
    String desc;
    String sub_title;
    String description;
    int numbers;
    /**
     * UserChannelActivity shows the first URL of this list as a channel's poster.
     */
    List<String> post_url;
    /**
     * For a MediaBean to serialize, Video must also be Serializable, or writing it throws
     * NotSerializableException.
     */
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

    public String getSub_title() {
        return sub_title;
    }

    public String getDescription() {
        return description;
    }

    public int getNumbers() {
        return numbers;
    }

    public List<String> getPost_url() {
        return post_url;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
