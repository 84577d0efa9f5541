/*
 * Shows the help text under a fixed title; the back control is its only listener and closes the
 * screen.
 */
package com.sellario.vr;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * The help text.
 */
public class HelpActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.help_activity;
    }

    @Override
    public void getIntentData(Intent intent) {

    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.help);
        findViewById(R.id.left_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity.onClick has an empty body, so only the back check below acts.
        super.onClick(v);
        if (v.getId() == R.id.left_back) {
            finish();
        }
    }
}
