package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry point. There is no sign-in service here: each platform signs in
 * with an account made on this device (see Platform).
 */
public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(application(), name);
    }

    /** The running app, since the code hands ShareSDK no context. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
