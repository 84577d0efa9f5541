/*
 * Hosts the app's four bottom-bar tabs, swapping lazily created fragments into one container, and
 * runs the startup network calls. init restores a stored user and refreshes it through
 * getUserData, which on success can start the message server; it also requests update info and a
 * group number, then shows the home fragment. click maps bottom-bar taps to switchContent and
 * bottomState, and puts two entries behind a microphone permission whose dialogs and results meet
 * again in onRequestPermissionsResult by request code. Fragments call back into on3dDraw,
 * onMineDraw and onMovieHall to overlay one-time guides, whose dismissal is recorded in the
 * "guide" preferences. mContent is the shared record of which fragment is visible.
 */
package com.sellario.vr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.aliyun.logsdk.Log;
import com.google.gson.Gson;
import com.sellario.server.Utils.GsonUtil;
import com.sellario.server.Utils.ServerRequest;
import com.sellario.server.module.HotMessage;
import com.sellario.vr.bean.Update;
import com.sellario.vr.bean.Updater;
import com.sellario.vr.bean.User2;
import com.sellario.vr.bean.UserData;
import com.sellario.vr.dialog.RecommendDialog;
import com.sellario.vr.fragment.main.D3Fragment;
import com.sellario.vr.fragment.main.HomeFragment;
import com.sellario.vr.fragment.main.MineFragment;
import com.sellario.vr.fragment.main.MovieHallFragment;
import com.sellario.vr.fragment.main.VR3DFragemnt;
import com.sellario.vr.moudle.User;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.pageview.homeitemview.HomeChannelView;
import com.sellario.vr.receiver.AndroidReceiver;
import com.sellario.vr.tools.AliyunLogUtils;
import com.sellario.vr.tools.MovieUtils;
import com.sellario.vr.tools.TokenUtils;
import com.sellario.vr.tools.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements D3Fragment.On3dDraw, MineFragment.OnMineDraw, HomeChannelView.OnMovieHall, ActivityCompat.OnRequestPermissionsResultCallback {
    @InjectView(R.id.iv_home)
    ImageView iv_home;
    @InjectView(R.id.iv_vr)
    ImageView iv_vr;
    @InjectView(R.id.iv_3d)
    ImageView iv_3d;
    @InjectView(R.id.iv_me)
    ImageView iv_me;
    @InjectView(R.id.tv_home)
    TextView tv_home;
    @InjectView(R.id.tv_vr)
    TextView tv_vr;
    @InjectView(R.id.tv_3d)
    TextView tv_3d;
    @InjectView(R.id.tv_me)
    TextView tv_me;
    @InjectView(R.id.guide_3d)
    RelativeLayout guide_3d;
    @InjectView(R.id.guide_mine)
    RelativeLayout guide_mine;
    @InjectView(R.id.guide_unity)
    RelativeLayout guide_unity;
    /**
     * Obtained in init; every transaction in switchContent goes through it, so init must run
     * before any tab switch.
     */
    private FragmentManager mFragmentMan;
    /**
     * The fragment currently shown in the container; null until the first switchContent call,
     * which then adds rather than hides.
     */
    private Fragment mContent;
    /**
     * Each tab fragment is built on first use with a "layout" argument and then kept, so later
     * switches show the same instance instead of adding a new one.
     */
    private Fragment homeFragment;
    private Fragment vrFragment;
    private Fragment d3Fragment;
    private Fragment mineFragment;
    /**
     * Created only when the update response carries a non-empty download url.
     */
    private UpdateAppManager updateAppManager;
    /**
     * Update details from the last accepted update response; they are also copied into sp under
     * keys of the same names.
     */
    private String spec;
    private String is_force;
    private String newFeatures;
    private String userpath;
    /**
     * True for two seconds after a first back press; a second press inside that window exits.
     */
    private boolean bExitting;
    /**
     * The "guide" preferences file, separate from sp; the guide overlays write their dismissal
     * flags through editor.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_layout;
    }

    @Override
    public void init() {
        sharedPreferences=getSharedPreferences("guide", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        // Registers this activity as the static movie-hall callback, so HomeChannelView can ask it
        // to draw the movie-hall guide through onMovieHall.
        HomeChannelView.onMovieHall=this;
        // ServerRequest keeps this context statically; onDestroy clears it again.
        ServerRequest.setContext(MainActivity.this);
        mFragmentMan = getFragmentManager();
        // A non-empty stored user means an earlier login, and its stored login_token is sent to
        // refresh the profile; an empty string skips the refresh entirely.
        String userData = sp.select("userData", "");

        if (!TextUtils.isEmpty(userData)) {
            UserData user = new Gson().fromJson(userData, UserData.class);
            if (user != null) {
                String login_token = sp.select("login_token", "");
                getUserData(login_token);
            }
        }

//==========获取更新信息=====================================================================================================================
        getNetDate();
//==========获取QQ群==========================================================================================================================
        getQQ();
        new RecommendDialog.Builder(this).create();

        // userpath falls back to the data directory when no SD card is reported.
        if (Utils.hasSDCard()) {
            userpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            userpath = Environment.getDataDirectory().getAbsolutePath();
        }
        //加载默认页面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mContent is still null at this point, so switchContent adds the home fragment
                // instead of hiding a previous one.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("layout", R.layout.layout_home);
                    homeFragment.setArguments(bundle);
                }
                switchContent(mContent, homeFragment);
            }
        });
    }

    @Override
    public void getIntentData(Intent mIntent) {
    }

    /**
     * Resets all four tab labels and icons to their idle look, then highlights only the tab at
     * index i (0 home, 1 vr, 2 3d, 3 me); any other index leaves every tab idle.
     */
    public void bottomState(int i) {
        tv_home.setTextColor(Color.parseColor("#717a80"));//首页
        tv_3d.setTextColor(Color.parseColor("#7a7a80"));
        tv_me.setTextColor(Color.parseColor("#7a7a80"));
        tv_vr.setTextColor(Color.parseColor("#7a7a80"));
        iv_home.setImageResource(R.drawable.home_1);
        iv_vr.setImageResource(R.drawable.special_1);
        iv_3d.setImageResource(R.drawable.classify_1);
        iv_me.setImageResource(R.drawable.mine_1);
        switch (i) {
            case 0:
                tv_home.setTextColor(Color.parseColor("#fb3b3a"));
                iv_home.setImageResource(R.drawable.home_2);
                break;
            case 1:
                tv_vr.setTextColor(Color.parseColor("#fb3b3a"));
                iv_vr.setImageResource(R.drawable.special_2);
                break;
            case 2:
                tv_3d.setTextColor(Color.parseColor("#fb3b3a"));
                iv_3d.setImageResource(R.drawable.classify_2);
                break;
            case 3:
                tv_me.setTextColor(Color.parseColor("#fb3b3a"));
                iv_me.setImageResource(R.drawable.mine_2);
                break;
        }
    }

    /**
     * Static prompt used by the 3d tab: the dialog is not cancelable, so its button is the only
     * way out, and that button dismisses it and asks for RECORD_AUDIO with request code 200, which
     * onRequestPermissionsResult picks up.
     */
    private static void requestPermissions(final Activity context) {
        final View view = View.inflate(context, R.layout.tips_layout, null);
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Example: a display 1080 pixels wide gives a dialog 864 pixels wide; the int cast drops
        // any fraction.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p);
        TextView textView = (TextView) view.findViewById(R.id.tv_tips);
        textView.setText("\"约会吧\"需要麦克风权限。请允许或在系统设置中设置权限。");
        TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(context, new String[]{
                        Manifest.permission.RECORD_AUDIO}, 200);
            }
        });

    }

    /**
     * log is created only on the vr and 3d branches, each posting an operation "1001" event that
     * names the button under "app-main".
     */
    public void click(View v) {
        Log log = null;
        switch (v.getId()) {
            case R.id.home:
                bottomState(0);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("layout", R.layout.layout_home);
                    homeFragment.setArguments(bundle);
                }
                switchContent(mContent, homeFragment);
                break;
            case R.id.vr:
                bottomState(1);
                if (vrFragment == null) {
                    vrFragment = new VR3DFragemnt();
                    Bundle vrBundle = new Bundle();
                    vrBundle.putInt("layout", R.layout.vr3d_fragment_layout);
                    vrFragment.setArguments(vrBundle);
                }
                switchContent(mContent, vrFragment);

                log = AliyunLogUtils.createLog(this);
                log.PutContent("operation", "1001");
                log.PutContent("button", "vr");
                AliyunLogUtils.postLog(log, "app-main");

                break;
            case R.id.unity:
              
                    // Without microphone permission this goes through the instance prompt with
                    // request code 100, whose result handler calls clickVrMode; with permission
                    // already granted clickVrMode runs at once.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions();
                    } else {
                        clickVrMode();
                    }
                
                break;
            case R.id.d3:
            
                // The movie hall tab opens only when MovieUtils.jumpToMoviewHall returns true;
                // otherwise the tap does nothing here, not even a tab highlight.
                if (MovieUtils.jumpToMoviewHall(this, 1)) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // The static prompt is used so the result arrives with request code 200,
                        // which opens this tab in onRequestPermissionsResult.
                        requestPermissions(this);
                    } else {
                        bottomState(2);
                        if (d3Fragment == null) {
                            d3Fragment = new MovieHallFragment();
                            Bundle d3Bundle = new Bundle();
                            d3Bundle.putInt("layout", R.layout.movie_hall_fragment);
                            d3Fragment.setArguments(d3Bundle);
                        } else {
                            MovieHallFragment fragment = (MovieHallFragment) d3Fragment;
                            fragment.refreshMovieData();
                        }
                        switchContent(mContent, d3Fragment);

                        log = AliyunLogUtils.createLog(this);
                        log.PutContent("operation", "1001");
                        log.PutContent("button", "3d");
                        AliyunLogUtils.postLog(log, "app-main");
                    }
                }
                break;
            case R.id.me:
                bottomState(3);
                // The mine fragment gets this activity as its onMineDraw callback only at
                // creation, so the guide callback is wired once per fragment instance.
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    MineFragment mineFrag = (MineFragment) mineFragment;
                    mineFrag.onMineDraw = this;
                    Bundle meBundle = new Bundle();
                    meBundle.putInt("layout", R.layout.mine_fragment_layout);
                    mineFragment.setArguments(meBundle);
                }
                switchContent(mContent, mineFragment);

                break;
        }
    }


    /**
     * Instance prompt used by the unity entry; it matches the static one except that it uses this
     * activity and request code 100.
     */
    private void requestPermissions() {
        final View view = View.inflate(this, R.layout.tips_layout, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p);
        TextView textView = (TextView) view.findViewById(R.id.tv_tips);
        textView.setText("\"约会吧\"需要麦克风权限。请允许或在系统设置中设置权限。");
        TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                        Manifest.permission.RECORD_AUDIO}, 100);
            }
        });

    }


    /**
     * Dispatches on the request code: 100 continues into clickVrMode and 200 shows the movie hall
     * tab. Unlike the click path, the 200 branch neither refreshes an existing fragment nor posts
     * a log event.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                clickVrMode();
                break;
            case 200:
                bottomState(2);
                if (d3Fragment == null) {
                    d3Fragment = new MovieHallFragment();
                    Bundle d3Bundle = new Bundle();
                    d3Bundle.putInt("layout", R.layout.movie_hall_fragment);
                    d3Fragment.setArguments(d3Bundle);
                }
                switchContent(mContent, d3Fragment);
                break;
        }
    }

    /**
     * Draws the mine-page guide overlay with its top margin at mineTop pixels, so the hint lines
     * up with a position the fragment measured.
     */
    @Override
    public void onMineDraw(int mineTop) {
        View view = View.inflate(this, R.layout.guide_mine, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.let_me_try);
        // An empty click listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching the page underneath.
        guide_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The try button records the guideMine flag, opens MyGlassesActivity marked as coming from
        // "mine" with a fade transition, and hides the overlay.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("guideMine","guideMine");
                editor.commit();
                Intent intent = new Intent(MainActivity.this, MyGlassesActivity.class);
                intent.putExtra("from", "mine");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                guide_mine.setVisibility(View.GONE);
            }
        });
        // Example: a mineTop of 300 puts the guide 300 pixels below the top of guide_mine, full
        // width and as tall as its content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, mineTop, 0, 0);
        guide_mine.setVisibility(View.VISIBLE);
        guide_mine.addView(view, layoutParams);
    }

    /**
     * 切换fragment
     */
    public void switchContent(Fragment from, Fragment to) {
        if (!Utils.isNetworkConnected(this)) {
        }
        // The decision rests on mContent rather than on from: with no from the target is simply
        // added; if to is already current nothing is committed; otherwise from is hidden and to is
        // added on its first showing or shown again later, so each fragment keeps its state.
        // Example: home, then vr, then home hides vr and shows the home instance that was already
        // added.
        FragmentTransaction transaction = mFragmentMan.beginTransaction();
        if (from == null) {
            transaction.add(R.id.container, to).commit();
            // mContent has to follow each commit, or the next switch would hide the wrong
            // fragment.
            mContent = to;
        } else if (mContent != to) {
            mContent = to;
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.container, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    /**
     * Same overlay pattern as onMineDraw for the 3d page: the guide is offset by top, the empty
     * listener swallows taps, and the i_konw image records guide3D and hides the overlay.
     */
    @Override
    public void on3dDraw(int top) {
        View view = View.inflate(this, R.layout.guide_3d, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.i_konw);
        guide_3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("guide3D","guide3D");
                editor.commit();
                guide_3d.setVisibility(View.GONE);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, top, 0, 0);
        guide_3d.setVisibility(View.VISIBLE);
        guide_3d.addView(view, layoutParams);
    }

    /**
     * Broadcasts "finishUnity", stops the message server and drops the static context that init
     * gave ServerRequest, all before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        Intent intent = new Intent("finishUnity");
        sendBroadcast(intent);
        ServerRequest.stopServer();
        ServerRequest.context = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 s shows the again_exit toast; a press at 1.5 s finds the flag
        // still set and exits, while a press at 2.5 s finds it cleared by the timer and shows the
        // toast again.
        if (!bExitting) {
            bExitting = true;
            showToast(getResources().getString(R.string.again_exit));
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    bExitting = false;
                }
            }, 2000);
        } else {
            // Exiting resets AndroidReceiver.from to 0 and broadcasts "finishUnity" before the
            // process ends.
            Intent intent = new Intent("finishUnity");
            AndroidReceiver.from = 0;
            sendBroadcast(intent);
            System.exit(0);

            super.onBackPressed();
        }
    }

    /**
     * 提醒进入影院
     */
    @Override
    public void onMovieHall(int top) {
        // Shows the movie-hall guide top pixels down; the activity itself is set as the overlay's
        // click listener, and the movie_hall_i_know image hides the overlay and records
        // guideMovieHall.
        guide_unity.setVisibility(View.VISIBLE);
        View view = View.inflate(this, R.layout.guide_to_movie_hall, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, top, 0, 0);
        guide_unity.addView(view, layoutParams);
        guide_unity.setOnClickListener(this);

        ImageView iKnow = (ImageView) view.findViewById(R.id.movie_hall_i_know);
        iKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide_unity.setVisibility(View.GONE);
                editor.putString("guideMovieHall","guideMovieHall");
                editor.commit();
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserData(String login_token) {
        // Posts the generated token with the stored login_token; all handling is in onSuccess,
        // Error shows a network-failure toast and the other callbacks are empty.
        String url = "https://app.vrcinema.example/v1/user/get-info";
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", TokenUtils.createToken(this), new boolean[0]);
        httpParams.put("login_token", login_token, new boolean[0]);
        httpPost(url, httpParams, new SellaRioCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject j = new JSONObject(s);
                    // data is read before the code check, so a body without a data field throws
                    // and is only logged by the catch, with no toast and no state change.
                    String data = j.getString("data");
                    // Example: code 3 takes the success path; code 12 deletes the stored userData,
                    // marks the user logged out and shows the server's message.
                    if (j.getInt("code") < 10) {
                        User2 user2 = new Gson().fromJson(s, User2.class);
                        BaseApplication.isLogin = true;
                        BaseApplication.userName = user2.getData().getUsername();
                        BaseApplication.partnerUid=user2.getData().getId();
                        System.out.println("----------------------------userToken:"+ GsonUtil.getInstance().toJson(user2.getData()));
                        // && binds tighter than ||, so this passes on a "success" message or on
                        // any code from 0 to 10; a negative code with another message shows that
                        // message instead.
                        if ("success".equals(user2.getMessage()) || user2.getCode() >= 0 && 10 >= user2.getCode()) {
                            // Stores the raw data object so init finds it on the next launch.
                            sp.add("userData", data);//获取成功之后，就把用户信息存储在本地
                            sp.add("headImage", user2.getData().getAvatar());
                            // Only a user whose sex is nonzero starts the message server;
                            // otherwise login state is set but no connection is made.
                            if (user2.getData() != null && user2.getData().getSex() != 0) {
                                BaseApplication.userSex = user2.getData().getSex();
                                BaseApplication.userImageHead = user2.getData().getAvatar();
                                ServerRequest.OpenLog();
                                User user = new User();
                                user.setId(BaseApplication.partnerUid);
                                user.setAge(user2.getData().getAge());
                                user.setUsername(BaseApplication.userName);
                                user.setSex(BaseApplication.userSex);
                                user.setAvatar(user2.getData().getAvatar());
                                user.setPhoto(user2.getData().getPhoto());
                                final String userJson = GsonUtil.getInstance().toJson(user);
                                ServerRequest.registerAndroid();
                                // The listener is attached before initServer and startServer are
                                // called. For type-0 messages it copies the user's intid and role
                                // into the cached profile and rewrites the stored userData; other
                                // types are ignored and malformed JSON is only logged.
                                ServerRequest.setOnMessageListener(new ServerRequest.MessageListener() {
                                    @Override
                                    public void messageBack(HotMessage.Message msg) {
                                        if (msg.getMsgType() == 0) {
                                            try {
                                                JSONObject object = new JSONObject(msg.getMsg().toStringUtf8());
                                                JSONObject userObject = object.getJSONObject("user");
                                                int intId = userObject.getInt("intid");
                                                user2.getData().setIntid(intId);
                                                user2.getData().setRole(userObject.getInt("role"));
                                                sp.add("userData", GsonUtil.getInstance().toJson(user2.getData()));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                ServerRequest.initServer(userJson, BaseApplication.ip);
                                ServerRequest.startServer();
                            }
                        } else {
                            showToast("亲," + user2.getMessage() + "^_^");
                        }
                    } else {
                        sp.delete("userData");
                        BaseApplication.isLogin = false;
                        String message = j.getString("message");
                        showToast("亲," + message + "^_^");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Error(Call call, Response response, Exception e) {
                showToast("亲，获取信息失败了T_T，请重检查网络");
            }

            @Override
            public void Success(String s, Call call, Response response) {
            }

            @Override
            public void CacheSuccess(String s, Call call) {

            }

            @Override
            public void CacheError(Call call, Exception e) {

            }

            @Override
            public void After(String s, Exception e) {

            }
        });
    }

    /**
     * Fetches the group list with caching disabled and keeps in BaseApplication the number of the
     * first entry whose status is 0; a code of 10 or more, or a failed request, stores a fixed
     * fallback number instead.
     */
    private void getQQ() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", TokenUtils.createToken(this), new boolean[0]);
        OkGo
                .get("https://app.vrcinema.example/app/qqgroup")
                .params(httpParams)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new SellaRioCallback() {
                    @Override
                    public void Success(String s, Call call, Response response) {
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getInt("code") < 10) {
                                JSONArray jsonArray = object.getJSONArray("data");
                                // If no entry has status 0 the loop ends without writing anything,
                                // leaving the previous value; a parse error is likewise only
                                // logged.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject ob = jsonArray.getJSONObject(i);
                                    int status = ob.getInt("status");
                                    if (status == 0) {
                                        BaseApplication.QQ = ob.getString("number");
                                        break;
                                    }
                                }
                            } else {
                                BaseApplication.QQ = "123456789";
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Error(Call call, Response response, Exception e) {
                        BaseApplication.QQ = "123456789";
                    }

                    @Override
                    public void CacheSuccess(String s, Call call) {

                    }

                    @Override
                    public void CacheError(Call call, Exception e) {

                    }

                    @Override
                    public void After(String s, Exception e) {

                    }
                });
    }

    /**
     * Posts the token with BaseApplication.version and platform; onSuccess sets
     * BaseApplication.isUpdate from the code and, when the response is accepted, keeps the update
     * url, force flag and change log both in fields and in sp.
     */
    private void getNetDate() {
        String url = "https://app.vrcinema.example/v1/app/update";
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", TokenUtils.createToken(this), new boolean[0]);
        httpParams.put("version", BaseApplication.version, new boolean[0]);
        httpParams.put("platform", BaseApplication.platform, new boolean[0]);
        httpPost(url, httpParams, new SellaRioCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                int code = 0;
                try {
                    code = new JSONObject(s).getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable body is treated as code 10, which sends it down the no-update
                    // branch instead of failing.
                    code = 10;
                }
                if (code < 10) {
                    BaseApplication.isUpdate = true;
                    Updater updater = new Gson().fromJson(s, Updater.class);
                    // Same precedence as in getUserData: a "success" message or any code from 0 to
                    // 10 is accepted, so with the code already below 10 only a negative code with
                    // another message is turned away.
                    if (("success".equals(updater.getMessage()) || updater.getCode() >= 0 && updater.getCode() <= 10)) {
                        Update update = updater.getData();
                        spec = update.getUrl();
                        is_force = update.getIs_force();
                        newFeatures = update.getLog();
                        sp.add("spec", spec);
                        sp.add("is_force", is_force);
                        sp.add("newFeatures", newFeatures);
                        // The update manager is built and checked only when a download url is
                        // present; an empty url just leaves the stored values.
                        if (!TextUtils.isEmpty(spec)) {
                            updateAppManager = new UpdateAppManager(MainActivity.this, spec, is_force, newFeatures);
                            updateAppManager.checkUpdateInfo();
                        }
                    }
                } else {
                    BaseApplication.isUpdate = false;
                }
            }

            @Override
            public void Error(Call call, Response response, Exception e) {

            }

            @Override
            public void Success(String s, Call call, Response response) {

            }

            @Override
            public void CacheSuccess(String s, Call call) {

            }

            @Override
            public void CacheError(Call call, Exception e) {

            }

            @Override
            public void After(String s, Exception e) {

            }
        });
    }
}
