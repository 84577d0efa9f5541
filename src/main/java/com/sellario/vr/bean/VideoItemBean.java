package com.sellario.vr.bean;

/**
 * A watched videoset in the history, kept in the database by its id; select is only the
 * history screen's edit state and is not stored.
 */
public class VideoItemBean {
    /**
     * The videoset's id, which is the database key; videoId is set separately.
     */
    String id;
    String videoId;
    String videoName;
    String imagePath;
    String description;
    long updateTime;
    /**
     * transient, so Java serialization and, by default, Gson both skip it; a saved entry comes
     * back unselected.
     */
    transient boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
