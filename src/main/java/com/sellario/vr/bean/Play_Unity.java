/*
 * Serializable carrier built through setters, then sent to the player in an Intent. It repeats
 * Play's URLs, interaction flag, scripts and ad, and adds the set id, info, image, a local flag
 * and the cinema ids. type is the only field with a getter, so other classes read nothing else
 * back.
 */
package com.sellario.vr.bean;

import java.io.Serializable;

/**
 * What the VR player is told to play; carried to it as the "play_unity" extra. definition is
 * the clarity (0 sd, 1 hd, 2 uhd); hallId and roomId are set for a cinema room.
 */
public class Play_Unity implements Serializable {
    String id;
    String videoSetID;
    String name;
    String type;
    String info;
    String imgURL;
    int definition;
    String sd_url;
    String hd_url;
    String uhd_url;
    int is_interaction;
    /**
     * A boolean flag, false unless setLocal(true) is called.
     */
    boolean local;
    String scripts;
    String ad;
    /**
     * hallId and roomId stay null unless they are set, which is the case outside a cinema room.
     */
    String hallId;
    String roomId;

    public void setId(String id) {
        this.id = id;
    }

    public void setVideoSetID(String videoSetID) {
        this.videoSetID = videoSetID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public void setSd_url(String sd_url) {
        this.sd_url = sd_url;
    }

    public void setHd_url(String hd_url) {
        this.hd_url = hd_url;
    }

    public void setUhd_url(String uhd_url) {
        this.uhd_url = uhd_url;
    }

    public void setIs_interaction(int is_interaction) {
        this.is_interaction = is_interaction;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setScripts(String scripts) {
        this.scripts = scripts;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setHallId(String hallId) {
        this.hallId = hallId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
