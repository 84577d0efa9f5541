package com.sellario.vr.moudle;

import com.sellario.vr.bean.UserData;

import java.util.List;

/**
 * The user as the socket server knows it; sent as Gson JSON at login and on profile changes.
 */
public class User {
    /**
     * The field names are the JSON keys Gson writes, so renaming one changes what the server
     * receives.
     */
    String id;
    String username;
    int sex;
    int age;
    String avatar;
    List<UserData.Photo> photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPhoto(List<UserData.Photo> photo) {
        this.photo = photo;
    }
}
