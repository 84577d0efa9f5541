/*
 * Holds one room's data: its id, name, hall and chat ids, a movie string, and users split into two
 * lists, vusers and nusers. The three count getters read the list sizes live. The stored count
 * fields only catch up when toString copies the sizes into them, just before the whole object is
 * turned into JSON through GsonUtil.
 */
package com.sellario.vr.moudle;

import com.sellario.server.Utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Room  implements Serializable {
    String id;
    String roomname="";
    String hallId="";
    String chatid="";
    /**
     * These counts are not kept in step as users join or leave; e.g. after two vusers and one
     * nuser are added, auserNum stays 0 until toString writes 3.
     */
    int auserNum=0;
    int vuserNum=0;
    int nuserNum=0;
    String movie="";
    /**
     * Both lists start empty rather than null, so the size-based getters work on a fresh Room.
     */
    List<User> vusers=new ArrayList<>();
    List<User> nusers=new ArrayList<>();

    public String getChatid() {
        return chatid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public List<User> getVusers() {
        return vusers;
    }

    public void setVusers(List<User> vusers) {
        this.vusers = vusers;
    }

    public List<User> getNusers() {
        return nusers;
    }

    public void setNusers(List<User> nusers) {
        this.nusers = nusers;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getHallId() {
        return hallId;
    }

    public void setHallId(String hallId) {
        this.hallId = hallId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAuserNum() {
        return vusers.size()+nusers.size();
    }

    public void setAuserNum(int auserNum) {
        this.auserNum = auserNum;
    }

    public int getVuserNum() {
        return vusers.size();
    }

    public void setVuserNum(int vuserNum) {
        this.vuserNum = vusers.size();
    }

    public int getNuserNum() {
        return nusers.size();
    }

    public void setNuserNum(int nuserNum) {
        this.nuserNum = nusers.size();
    }

    public String getMovie() {
        return movie;
    }

    public void setMovie(String movie) {
        this.movie = movie;
    }

    public String toString() {
        // The counts are taken from the lists first, as their getters give them.
        auserNum = getAuserNum();
        vuserNum = getVuserNum();
        nuserNum = getNuserNum();
        return GsonUtil.getInstance().toJson(this);
    }
}
