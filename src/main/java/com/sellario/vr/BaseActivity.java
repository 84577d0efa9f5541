package com.sellario.vr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.pageview.ProgressView;
import com.sellario.vr.tools.MovieUtils;
import com.sellario.vr.tools.SharedPreUtil;
import com.sellario.vr.tools.TokenUtils;
import com.sellario.vr.tools.UnityTools;
import com.sellario.vr.tools.Utils;

import butterknife.ButterKnife;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Base of the app's screens: reads the intent, shows the layout, injects its views, then init().
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    public SharedPreUtil sp;
    public DbUtils db;
    private ProgressView progressView;

    public abstract int getLayoutId();

    public abstract void init();

    public abstract void getIntentData(Intent intent);

    /**
     * Order matters. getIntentData runs before setContentView, so it must not touch views.
     * ButterKnife.inject needs the layout already set. init runs last, once sp, db and the views
     * exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = SharedPreUtil.getInstance(this);
        db = Utils.getDbutils(this);
        getIntentData(getIntent());
        setContentView(getLayoutId());
        ButterKnife.inject(this);
        init();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * getClass is virtual, so this is the concrete screen's class; it is passed on as
     * activityClass.
     */
    public Class getClazz() {
        return getClass();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** true shows the progress over the screen, building it the first time; false hides it. */
    public void showProgress(boolean show) {
        if (show) {
            if (progressView == null) {
                progressView = new ProgressView(this);
            } else {
                progressView.setVisibility(View.VISIBLE);
            }
        } else if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /** Requests url with a request token; the cached answer, then a changed network one, go to show. */
    public void getAndShow(String url) {
        HttpParams params = new HttpParams();
        params.put("token", TokenUtils.createToken(this));
        showProgress(true);
        // show may run twice for one request, once from the cache and again from the network, so
        // overrides must replace what they show, not add to it. Errors show nothing; After hides
        // the progress either way.
        OkGo.get(url).params(params).execute(new SellaRioCallback() {
            @Override
            public void Success(String s, Call call, Response response) {
                show(s);
            }

            @Override
            public void CacheSuccess(String s, Call call) {
                show(s);
            }

            @Override
            public void Error(Call call, Response response, Exception e) {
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

    /** Shows an answer that getAndShow requested. */
    public void show(String s) {
    }

    /**
     * Unlike getAndShow, this adds no token and no progress; callers put in their own.
     */
    public void httpPost(String url, HttpParams params, SellaRioCallback callback) {
        OkGo.post(url).params(params).execute(callback);
    }

    /** The chosen phone size's pixels per inch, which the VR player is given. */
    public float getPpi() {
        return UnityTools.getPpi(this, 1f);
    }

    /** The VR mode button: after the glasses and phone-size check, the player's own home. */
    public void clickVrMode() {
        String sglass = sp.select("sglass", "");
        // -99 marks a phone size not yet chosen, the same value BaseApplication starts with.
        int phoneSize = sp.select("phoneSize", -99);
        if (sglass.length() < 1 || phoneSize == -99) {
            Intent intent = new Intent(this, MyGlassesActivity.class);
            // Both missing gives "phoneandglass", only the glasses missing gives "glass", and only
            // the size missing gives "phone".
            intent.putExtra("select", sglass.length() < 1 && phoneSize == -99 ? "phoneandglass"
                    : sglass.length() < 1 ? "glass" : "phone");
            intent.putExtra("activityClass", getClazz());
            startActivity(intent);
        } else {
            // userData is the raw login JSON that LoginActivity.saveUser stored.
            MovieUtils.jumpToUnlity(this, null, sp.select("userData", ""), getClazz());
        }
    }
}
