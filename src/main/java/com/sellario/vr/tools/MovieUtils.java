package com.sellario.vr.tools;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.sellario.GoogleUnityActivity;
import com.sellario.vr.BaseApplication;
import com.sellario.vr.ImproveActivity;
import com.sellario.vr.LoginActivity;
import com.sellario.vr.MyGlassesActivity;
import com.sellario.vr.bean.Play_Unity;
import com.sellario.vr.receiver.AndroidReceiver;

/**
 * The ways into the VR player, the cinema and the partner live app.
 */
public class MovieUtils {

    /** The partner live app, whose broadcasts HomeChannelView answers. */
    private static final String XIAOHUA = "com.sellario.android.xiaohx";

    /** Opens the VR player with what it should play; caller is the screen it hands control back to. */
    public static void jumpToUnlity(Activity activity, Play_Unity play_unity, String userData, Class caller) {
        Intent intent = new Intent(activity, GoogleUnityActivity.class);
        intent.putExtra("play_unity", play_unity);
        intent.putExtra("userData", userData);
        intent.putExtra("activityClass", caller);
        intent.putExtra("glass", SharedPreUtil.getInstance(activity).select("sglass", ""));
        // The PPI of the stored phone size. Without one, the player's current PPI is passed.
        intent.putExtra("PPI", UnityTools.getPpi(activity, GoogleUnityActivity.PPI));
        // Set before the player starts, so the routing already names the caller while the player
        // runs.
        AndroidReceiver.from = 2;
        AndroidReceiver.activityClass = caller;
        activity.startActivity(intent);
    }

    /**
     * Whether the cinema can open; if not, opens the screen that is missing first: the login, the
     * user's sex, or the glasses and phone size.
     */
    public static boolean jumpToMoviewHall(Activity activity, int type) {
        SharedPreUtil sp = SharedPreUtil.getInstance(activity);
        // The checks run in this order: a user missing several steps sees the login first, then
        // the sex, then the glasses.
        if (!BaseApplication.isLogin) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return false;
        }
        // 0 means no sex has been chosen yet. The requested cinema type goes along with the
        // intent.
        if (BaseApplication.userSex == 0) {
            Intent intent = new Intent(activity, ImproveActivity.class);
            intent.putExtra("action", "movieHall");
            intent.putExtra("type", type);
            activity.startActivity(intent);
            return false;
        }
        // An empty glasses choice or the -99 default (no phone size ever stored) leads to
        // MyGlassesActivity.
        if (sp.select("sglass", "").length() < 1 || sp.select("phoneSize", -99) == -99) {
            activity.startActivity(new Intent(activity, MyGlassesActivity.class).putExtra("from", "movieHall"));
            return false;
        }
        return true;
    }

    /** Opens the partner live app, or says that it is not installed. */
    public static void jumpToXiaoHua(Activity activity) {
        // This is null when the package is not installed or has no launcher activity.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(XIAOHUA);
        if (intent == null) {
            Toast.makeText(activity, "请先安装VR直播应用", Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(intent);
        }
    }
}
