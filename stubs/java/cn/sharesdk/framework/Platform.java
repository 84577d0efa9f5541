package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for a ShareSDK platform. Signing in makes this device's account for the platform (an
 * id, a name and a token, kept in SharedPreferences under the platform's name) or reuses it, and
 * tells the listener on the main looper; removeAccount forgets it.
 */
public class Platform {

    private static final int ACTION_AUTHORIZING = 1;
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final String name;
    private final SharedPreferences account;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.name = name;
        account = context.getSharedPreferences("sharesdk_" + name, Context.MODE_PRIVATE);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return account.contains("id");
    }

    public void removeAccount(boolean removeCookie) {
        account.edit().clear().apply();
    }

    /** Signs in; onComplete gets the account's "id" and "nickname", as getDb() does. */
    public void authorize() {
        // Unlike ShareSDK, which signs in through the platform's own service, this makes a random
        // local account and uses no network.
        if (!isAuthValid()) {
            String id = UUID.randomUUID().toString().replace("-", "");
            account.edit().putString("id", id).putString("name", name + "_" + id.substring(0, 6))
                    .putString("token", UUID.randomUUID().toString()).apply();
        }
        final HashMap<String, Object> res = new HashMap<>();
        res.put("id", getDb().getUserId());
        res.put("nickname", getDb().getUserName());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, ACTION_AUTHORIZING, res);
            }
        });
    }

    public PlatformDb getDb() {
        return new PlatformDb(account);
    }
}
