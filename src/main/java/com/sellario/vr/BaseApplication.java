package com.sellario.vr;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.sellario.server.Utils.ServerRequest;
import com.sellario.vr.net.SellaRioNet;
import com.sellario.vr.tools.DownLoadManager;

import java.util.Random;

/**
 * The app's state that every screen shares: the logged-in user, the chosen glasses and phone
 * size, the request settings and the download manager.
 */
public class BaseApplication extends Application {

    public static boolean isLogin = false;
    public static boolean isUpdate = false;
    public static boolean toggleState = true;
    public static String userName;
    public static String partnerUid;
    public static String partnerToken;
    public static String userImageHead;
    public static int userSex;
    /** The socket server's address: the setting ServerRequest.serverip (system property sellario.server.ip). */
    public static String ip = ServerRequest.serverip;
    public static String QQ = "";
    public static String version = "";
    public static String platform = "android";
    /** The default head pictures, and the one this run shows. */
    public static int[] pics = {R.drawable.head_default_1, R.drawable.head_default_2};
    /**
     * Picked once per process. nextInt(2) gives 0 or 1, an index into pics.
     */
    public static int pic = new Random().nextInt(pics.length);
    public static String clarityText;
    public static String sglass = "";
    /**
     * -99 means no phone size is chosen yet; clickVrMode tests for it.
     */
    public static int phoneSize = -99;
    /** The folder downloads go to, ending with a separator. */
    public static String VedioCacheUrl;
    public static DownLoadManager downLoadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // If the lookup fails, version keeps its empty default.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The trailing "/" lets DetailActivity append title + ".mp4" directly.
        VedioCacheUrl = getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/";
        // Built before any screen starts, because DetailActivity.addDownload uses it directly.
        downLoadManager = new DownLoadManager(this);
        new SellaRioNet().init(this);
    }
}
