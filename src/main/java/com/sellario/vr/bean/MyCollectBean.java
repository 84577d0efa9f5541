package com.sellario.vr.bean;

/**
 * A collected videoset, kept in the database by its id.
 */
public class MyCollectBean {
    String id;
    String videoId;
    String videoName;
    String imagePath;
    String description;
    long updateTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
