/*
 * Signs in in two steps. A tap picks the platform and starts its authorization. onComplete then
 * sends that platform's account id and nickname, with a request token, to the backend, and a
 * successful answer goes to saveUser. saveUser stores the user in shared preferences and in
 * BaseApplication's static fields, then routes on. The progress view shows from the backend
 * request until its After callback.
 */
package com.sellario.vr;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.sellario.vr.bean.User2;
import com.sellario.vr.bean.UserData;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.tools.MovieUtils;
import com.sellario.vr.tools.TokenUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Signs in through QQ, Wechat or Weibo, then logs in to the backend with that account and keeps
 * the user. isFromApp is false when the cinema asked for the login, which then goes on to it.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {

    private boolean isFromApp;
    /**
     * Set by the click that starts authorization and sent to the backend, so onComplete reports
     * the platform tapped last.
     */
    private String platformName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void getIntentData(Intent intent) {
        // Defaults to false when the extra is missing, which makes a successful login continue to
        // the movie hall.
        isFromApp = intent.getBooleanExtra("isFromApp", false);
    }

    @Override
    public void init() {
        findViewById(R.id.left_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_wechat).setOnClickListener(this);
        findViewById(R.id.login_weibo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                // Back returns here, so no authorization starts.
                return;
            case R.id.login_qq:
                platformName = QQ.NAME;
                break;
            case R.id.login_wechat:
                platformName = Wechat.NAME;
                break;
            case R.id.login_weibo:
                platformName = SinaWeibo.NAME;
                break;
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        HttpParams params = new HttpParams();
        params.put("token", TokenUtils.createToken(this));
        params.put("platform", platformName);
        // The openid and nickname come from the account data the platform stored during
        // authorization.
        params.put("openid", platform.getDb().getUserId());
        params.put("nickname", platform.getDb().getUserName());
        showProgress(true);
        httpPost("https://app.vrcinema.example/v1/user/login", params, new SellaRioCallback() {
            @Override
            public void Success(String s, Call call, Response response) {
                try {
                    JSONObject body = new JSONObject(s);
                    // The code is read first: a refusal's data is no user.
                    if (body.getInt("code") < 10) {
                        saveUser(s, new Gson().fromJson(s, User2.class).getData());
                    } else {
                        showToast(body.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void CacheSuccess(String s, Call call) {
            }

            @Override
            public void Error(Call call, Response response, Exception e) {
                // A failed request only shows a toast, and the screen stays open for another try.
                showToast("登录失败，请检查网络");
            }

            @Override
            public void After(String s, Exception e) {
                showProgress(false);
            }

            @Override
            public void CacheError(Call call, Exception e) {
            }
        });
    }

    /**
     * Stores the raw data JSON under userData, which BaseActivity.clickVrMode passes to the VR
     * player. Also stores login_token and username, which ReNameActivity reads.
     */
    private void saveUser(String body, UserData user) {
        try {
            sp.add("userData", new JSONObject(body).getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sp.add("login_token", user.getLogin_token());
        sp.add("username", user.getUsername());
        sp.add("avatar", user.getAvatar());
        sp.add("userId", user.getId());
        BaseApplication.isLogin = true;
        BaseApplication.userName = user.getUsername();
        BaseApplication.partnerUid = user.getId();
        BaseApplication.partnerToken = user.getLogin_token();
        BaseApplication.userImageHead = user.getAvatar();
        BaseApplication.userSex = user.getSex();
        // Sex 0 sends the user to ImproveActivity; when the cinema asked for the login, the extras
        // action movieHall and type 1 go with that intent. Otherwise, a login the cinema asked for
        // jumps straight to the movie hall with type 1.
        if (user.getSex() == 0) {
            Intent intent = new Intent(this, ImproveActivity.class);
            if (!isFromApp) {
                intent.putExtra("action", "movieHall");
                intent.putExtra("type", 1);
            }
            startActivity(intent);
        } else if (!isFromApp) {
            MovieUtils.jumpToMoviewHall(this, 1);
        }
        // The screen closes on every successful path, after any next screen has been started.
        finish();
    }

    /**
     * An authorization error only shows a toast, and onCancel below does nothing, so the screen
     * stays open in both cases.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        showToast("登录失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
}
