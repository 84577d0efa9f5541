package com.sellario.vr.bean;

import java.util.List;

/**
 * The signed-in user, kept as JSON under "userData". sex is 0 unset, 1 male, 2 female; intid and
 * role come from the socket server's login answer.
 */
public class UserData {
    String id;
    String username;
    String avatar;
    /**
     * sex and age are ints, so a key missing from the JSON reads as 0, which for sex means unset.
     */
    int sex;
    int age;
    String login_token;
    /**
     * intid and role have setters only: they are filled in after the socket login and are kept
     * with the rest of the stored JSON.
     */
    int intid;
    int role;
    List<Photo> photo;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setIntid(int intid) {
        this.intid = intid;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public List<Photo> getPhoto() {
        return photo;
    }

    /**
     * One photo of a user's space; big is the full-size picture's url.
     */
    public static class Photo {
        /**
         * The only field of a photo; no thumbnail url is kept.
         */
        String big;

        public String getBig() {
            return big;
        }
    }
}
