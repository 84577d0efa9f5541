package com.sellario.vr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.pageview.ProgressView;
import com.sellario.vr.tools.SharedPreUtil;
import com.sellario.vr.tools.Utils;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: reads the intent, shows the layout, injects its views, then init().
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    /** Phone sizes 1..5 in inches. */
    private static final float[] INCHES = {5.0f, 5.2f, 5.5f, 5.7f, 6.0f};
    /** The pixels per inch of the chosen phone size, which the VR player is given. */
    public static float ppi = 1f;

    public SharedPreUtil sp;
    public DbUtils db;
    private ProgressView progressView;

    public abstract int getLayoutId();

    public abstract void init();

    public abstract void getIntentData(Intent intent);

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

    public void httpPost(String url, HttpParams params, SellaRioCallback callback) {
        OkGo.post(url).params(params).execute(callback);
    }

    /** The chosen phone size's pixels per inch, from the display's pixels; kept in ppi. */
    public float getPpi() {
        int size = sp.select("phoneSize", BaseApplication.phoneSize);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        double diagonal = Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2));
        if (size >= 1 && size <= INCHES.length) {
            ppi = (float) (diagonal / INCHES[size - 1]);
        }
        return ppi;
    }
}
