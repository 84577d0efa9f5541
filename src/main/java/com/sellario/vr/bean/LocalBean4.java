/*
 * Database row for one cached video, written through the xUtils database layer. The row is keyed
 * by its play url, and its progress fields are set one by one through setters. vid and time have
 * setters but no getters here.
 */
package com.sellario.vr.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * A cached (downloaded) video, kept in the database under its play url. vid is the videoset it
 * belongs to, time when it was added; curState is 1 downloading, 2 queued, 3 done, 4 paused.
 */
public class LocalBean4 {
    @Id
    String url;
    String vid;
    String title;
    String image;
    String localurl;
    int qingxidu;
    String scripts;
    int curState;
    /**
     * total and current are longs, so values beyond int range still fit.
     */
    long total;
    long current;
    /**
     * pecent and speed are kept as strings exactly as they were set; nothing here computes them.
     */
    String pecent;
    String speed;
    /**
     * time has a setter but no getter in this class.
     */
    long time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getLocalurl() {
        return localurl;
    }

    public void setLocalurl(String localurl) {
        this.localurl = localurl;
    }

    public int getQingxidu() {
        return qingxidu;
    }

    public void setQingxidu(int qingxidu) {
        this.qingxidu = qingxidu;
    }

    public String getScripts() {
        return scripts;
    }

    public int getCurState() {
        return curState;
    }

    public void setCurState(int curState) {
        this.curState = curState;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public String getPecent() {
        return pecent;
    }

    public void setPecent(String pecent) {
        this.pecent = pecent;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
