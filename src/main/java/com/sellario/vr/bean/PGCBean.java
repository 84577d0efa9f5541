/*
 * Read-only Gson model of a brand channel; since it and MediaBean are both Serializable, the
 * channel and its nested medias travel together in an Intent.
 */
package com.sellario.vr.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A brand (PGC) channel; handed to UserChannelDetialActivity as the "PGCBean" extra.
 */
public class PGCBean implements Serializable {
    String id;
    String title;
    String logo;
    String image;
    String description;
    /**
     * UserChannelActivity reads the first element of this list for the grid cell.
     */
    List<MediaBean> medias;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public List<MediaBean> getMedias() {
        return medias;
    }
}
