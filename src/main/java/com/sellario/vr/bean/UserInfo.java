/*
 * Holds one user's public space: name, head picture, description, sex, age and photos.
 */
package com.sellario.vr.bean;

import java.util.List;

/**
 * A user's space as /v1/user/info gives it.
 */
public class UserInfo {
    String username;
    String avatar;
    String desc;
    int sex;
    int age;
    /**
     * Photos reuse UserData.Photo, so each entry gives only the big url.
     */
    List<UserData.Photo> photo;

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDesc() {
        return desc;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public List<UserData.Photo> getPhoto() {
        return photo;
    }
}
