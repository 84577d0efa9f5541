package cn.sharesdk.framework;

import android.content.SharedPreferences;

/** Stand-in for ShareSDK's record of the signed-in account on a platform. */
public class PlatformDb {

    private final SharedPreferences account;

    PlatformDb(SharedPreferences account) {
        this.account = account;
    }

    public String getUserId() {
        return account.getString("id", null);
    }

    public String getUserName() {
        return account.getString("name", null);
    }

    public String getToken() {
        return account.getString("token", null);
    }
}
