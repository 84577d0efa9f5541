/*
 * Gson model of a play answer's data. The three clarity URLs have setters, so callers can replace
 * them after parsing; every other field is read-only.
 */
package com.sellario.vr.bean;

/**
 * What /v1/videoset/play answers for one video: its urls per clarity and how to play it.
 */
public class Play {
    String id;
    String name;
    String type;
    String sd_url;
    String hd_url;
    String uhd_url;
    /**
     * An int flag kept exactly as the server sends it.
     */
    int is_interaction;
    String scripts;
    String ad;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getSd_url() {
        return sd_url;
    }

    /**
     * Each clarity URL can be overwritten on its own; the other two are left as parsed.
     */
    public void setSd_url(String sd_url) {
        this.sd_url = sd_url;
    }

    public String getHd_url() {
        return hd_url;
    }

    public void setHd_url(String hd_url) {
        this.hd_url = hd_url;
    }

    public String getUhd_url() {
        return uhd_url;
    }

    public void setUhd_url(String uhd_url) {
        this.uhd_url = uhd_url;
    }

    public int getIs_interaction() {
        return is_interaction;
    }

    public String getScripts() {
        return scripts;
    }

    public String getAd() {
        return ad;
    }
}
