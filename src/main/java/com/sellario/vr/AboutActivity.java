/*
 * Shows the about screen with a fixed title and the app's version; back closes the screen.
 */
package com.sellario.vr;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    public void getIntentData(Intent intent) {

    }

    /**
     * Fills the version text from BaseApplication.version. BaseApplication.onCreate reads that
     * value from the package info and leaves it empty if the lookup fails.
     */
    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.about);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version_name, BaseApplication.version));
        findViewById(R.id.left_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.left_back) {
            finish();
        }
    }
}
