/*
 * Hosts the Unity player, shows a start animation over it and copies its launch settings from the
 * intent into static fields that other code reads: glass, session id, user data, fov deviation,
 * the PPI values, play_unity and activityClass. onCreate and onNewIntent both apply these extras,
 * keeping the earlier static value when an extra is absent. Glass falls back to the stored
 * "sglass" preference when it is empty. Two receivers are registered in onCreate and unregistered
 * in onDestroy. onStop schedules a server report that onResume cancels, and static helpers map a
 * 0..1 fraction onto the music stream's volume steps.
 */
package com.google.sellario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sellario.server.Utils.GsonUtil;
import com.sellario.server.Utils.ServerUtils;
import com.sellario.vr.bean.Play_Unity;
import com.sellario.vr.bean.UserData;
import com.sellario.vr.imageView.StartAnimationView2;
import com.sellario.vr.receiver.UnityReceiver;
import com.sellario.vr.tools.SharedPreUtil;
import com.sellario.vr.tools.UnityTools;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;

public class GoogleUnityActivity extends com.google.unity.GoogleUnityActivity {
    StartAnimationView2 startAnimationView2;
    UnityReceiver unityReceiver;
    /**
     * Stays at this default until some intent carries a non-empty session_id; being static, it
     * outlives each activity instance.
     */
    public static String session_id = "WEIHUOQU";
    public static float PPI = 1f;
    public static int fovDeviation = 0;
    public static float ppiRESET = 1f;
    public static Play_Unity play_unity;
    public static String glass;
    /**
     * Null until onCreate runs, which is why setVolume and getVolumeNow check it.
     */
    private static AudioManager audioManager;
    /**
     * Number of music stream steps, read once in onCreate; it stays 0 before that.
     */
    public static int maxVolume = 0;
    public static Class activityClass = null;
    public static String userData;
    HomeReceiver homeReceiver;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
    static {
        // Runs once when the class loads, so the native library is present before any instance is
        // created.
        System.loadLibrary("audioplugingvrunity");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Tells the Unity object "AppMain" to run StartUnity with an empty argument.
        UnityPlayer.UnitySendMessage("AppMain", "StartUnity","");
        GCloudVoiceEngine.getInstance().init(this.getApplicationContext(), this);
        // 153 of 255 gives a window brightness of 0.6.
        setWindowBrightness(153);
        startAnimationView2 = new StartAnimationView2(this);
        // The view is added as a child of the inherited mUnityPlayer, so it draws over the Unity
        // content.
        mUnityPlayer.addView(startAnimationView2);
        startAnimationView2.reStart();

        if (unityReceiver == null) {
            unityReceiver = new UnityReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UnitySendMessage");
        intentFilter.addAction("finishUnity");
        intentFilter.addAction("server");
        intentFilter.addAction("resetScreen");
        // Must be paired with the unregisterReceiver in onDestroy, or the receiver leaks when the
        // activity is destroyed.
        registerReceiver(unityReceiver, intentFilter);

        Intent intent1 = getIntent();
        // The ternary keeps the previous static value when the extra is absent, so a relaunch
        // without "activityClass" reuses the last class.
        activityClass = intent1.getSerializableExtra("activityClass") == null ? activityClass : (Class) intent1.getSerializableExtra("activityClass");
        glass = intent1.getStringExtra("glass") == null ? glass : intent1.getStringExtra("glass");

        if (TextUtils.isEmpty(glass)){
            glass =  SharedPreUtil.getInstance(this).select("sglass", "");
        }

        // session_id is replaced only by a non-empty value, while userData below is replaced by
        // any non-null string, including an empty one.
        if(!TextUtils.isEmpty(intent1.getStringExtra("session_id"))) {
            session_id = intent1.getStringExtra("session_id");
        }
        userData = intent1.getStringExtra("userData") == null ? userData : intent1.getStringExtra("userData");
        // The current field is passed as the default, so a missing extra leaves fovDeviation and
        // ppiRESET unchanged.
        fovDeviation = intent1.getIntExtra("fovDeviation",fovDeviation);
        ppiRESET = intent1.getFloatExtra("ppiRESET",ppiRESET);
        if (intent1.getSerializableExtra("play_unity") != null)
            play_unity = (Play_Unity) intent1.getSerializableExtra("play_unity");
        UnityTools.InitLocal(this);
        PPI = intent1.getFloatExtra("PPI", PPI);
        audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        if (homeReceiver == null){
            homeReceiver = new HomeReceiver();
        }
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra, which is "homekey"
        // when the home key is pressed.
        registerReceiver(homeReceiver,new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    class HomeReceiver extends BroadcastReceiver {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";    //home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The "recentapps" reason is matched but ignored; only the home key produces a
            // broadcast.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    Intent intent1 = new Intent();
                    intent1.setAction("Home");
                    // sendBroadcast belongs to the outer activity, since HomeReceiver is an inner
                    // class; the result is a plain "Home" action.
                    sendBroadcast(intent1);
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                }
            }
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
            UnityPlayer.UnitySendMessage("AppMain", "StartUnity", "");
            // setIntent runs first so the getIntent() reads below return this new intent and not
            // the launch one.
            setIntent(intent);
            // On re-entry the start animation is hidden instead of restarted.
            if(startAnimationView2!=null)startAnimationView2.setVisibility(View.GONE);
            AudioManager audioManager = (AudioManager)UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
            // Requests transient audio focus on the music stream with no focus listener.
            audioManager.requestAudioFocus(null,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            glass = intent.getStringExtra("glass") == null ? glass : intent.getStringExtra("glass");
            activityClass = intent.getSerializableExtra("activityClass") == null ? activityClass : (Class) intent.getSerializableExtra("activityClass");
            if (TextUtils.isEmpty(glass)){
                glass =  SharedPreUtil.getInstance(this).select("sglass", "");
            }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("session_id"))) {
            session_id = getIntent().getStringExtra("session_id");
        }
            userData = intent.getStringExtra("userData") == null ? userData : intent.getStringExtra("userData");
            fovDeviation = getIntent().getIntExtra("fovDeviation",fovDeviation);
             ppiRESET = getIntent().getFloatExtra("ppiRESET",ppiRESET);
            if (getIntent().getSerializableExtra("play_unity") != null)
                play_unity = (Play_Unity) getIntent().getSerializableExtra("play_unity");
            UnityTools.InitLocal(this);
            PPI = getIntent().getFloatExtra("PPI", PPI);
        // The superclass handler runs last, after every static field has been updated.
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(unityReceiver);
        unregisterReceiver(homeReceiver);
    }

    public static void setVolume(float value){
        if (audioManager != null) {
            // Scales the fraction to steps; for example, 0.5 with maxVolume 15 gives round(7.5) =
            // 8.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(value * maxVolume), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    public static float getVolumeNow(){
       // Returns the reverse fraction, for example 8 / 15 ≈ 0.53, or 0 before onCreate has set
       // audioManager.
       return audioManager != null ? (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/maxVolume : 0;
    }


    private void setWindowBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Maps 0–255 onto the 0..1 range the window expects.
        lp.screenBrightness = brightness / 255f;
        window.setAttributes(lp);
    }

    /**
     * True between onStop and the next onResume; the delayed runnable reads it to decide whether
     * to report.
     */
    boolean isExit = false;

    @Override
    protected void onStop() {
        super.onStop();
        isExit = true;

        // If still stopped after 63 seconds, report the user to the server
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isExit){
                    // Parses the userData JSON and sends message type 1000 with "<id>:1:1" through
                    // the AIDL-based ServerUtils.
                    UserData user = GsonUtil.getInstance().fromJson(userData,UserData.class);
                    if (user != null) {
                        ServerUtils.getData(1000, user.getId() + ":" + "1:1");
                    }
                }
            }
        },63*1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isExit = false;
        // Removes every pending callback on the handler, including the 63-second report, so
        // returning within that time sends nothing.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    public void reSetScreen(){
        // Calls the lifecycle methods directly, so onResume also clears isExit and cancels any
        // pending report.
        onPause();
        onResume();
    }
    /**
     * Built on the thread that creates the activity; its empty handleMessage means it only serves
     * as a queue for delayed runnables.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };
}
