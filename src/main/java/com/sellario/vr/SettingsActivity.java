/*
 * Settings screen: init finds the views and wires the back button and a toggle that saves its
 * state to sp under "toggleState", then initName fills the screen from sp. Both init and onStart
 * call initName, so every return to this screen re-reads the stored values. When the user is
 * logged in, the username and password rows are shown and each opens ReNameActivity with its own
 * title. Otherwise those rows are hidden.
 */
package com.sellario.vr;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.sellario.vr.bean.UserData;

/**
 * 软件设置
 */

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_title, et_username,tv_usersetting;
    RelativeLayout iv_return, rl_username, rl_password;
    ToggleButton toggleButton;
    String username, userDataJson;

    UserData userData;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.rl_username:
                // Both rows open the same ReNameActivity; the two intents differ only in the
                // "title" string they pass.
                Intent i = new Intent(this, ReNameActivity.class);
                i.putExtra("title", getResources().getString(R.string.change_username));
                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.rl_password:
                Intent ip = new Intent(this, ReNameActivity.class);
                ip.putExtra("title", getResources().getString(R.string.change_password));
                startActivity(ip);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    public void getIntentData(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_settings;
    }

    @Override
    protected void onStart() {
        // Re-reading the stored values here means a username changed on the rename screen appears
        // when the user comes back.
        initName();
        super.onStart();
    }

    private void initName() {
        userDataJson = sp.select("userData", "");
        // A missing key gives true, so the toggle starts on. The value is also copied into
        // BaseApplication.toggleState.
        BaseApplication.toggleState = sp.select("toggleState", true);
        if (BaseApplication.toggleState) {
            // If this changes the checked state, it fires the listener set in init, which only
            // writes the same value back to sp.
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }

        username = sp.select("username", "");
        if (BaseApplication.isLogin) {
            rl_password.setOnClickListener(this);
            rl_username.setVisibility(View.VISIBLE);
            rl_password.setVisibility(View.VISIBLE);
            // The plain "username" key wins. The stored JSON is parsed only when that key is
            // empty, and if both are empty the field keeps its current text.
            if (!TextUtils.isEmpty(username)) {
                et_username.setText(username);
            } else if (!TextUtils.isEmpty(userDataJson)) {
                // Gson throws on malformed JSON, and that exception is not caught here.
                userData = new Gson().fromJson(userDataJson, UserData.class);
                et_username.setText(userData.getUsername());
            }
            rl_username.setOnClickListener(this);
            tv_usersetting.setVisibility(View.VISIBLE);
            et_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event != null && event.getAction() == KeyEvent.KEYCODE_ENTER) {
                    }
                    return false;
                }
            });
        } else {
            rl_password.setVisibility(View.GONE);
            rl_username.setVisibility(View.GONE);
            tv_usersetting.setVisibility(View.GONE);
        }
    }

    @Override
    public void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_return = (RelativeLayout) findViewById(R.id.left_back);
        iv_return.setVisibility(View.VISIBLE);
        et_username = (TextView) findViewById(R.id.et_username);
        rl_password = (RelativeLayout) findViewById(R.id.rl_password);
        tv_title.setText("系统设置");
        tv_usersetting = (TextView) findViewById(R.id.tv_usersetting);

        rl_username = (RelativeLayout) findViewById(R.id.rl_username);
        iv_return.setOnClickListener(this);

        toggleButton = (ToggleButton) findViewById(R.id.toggleBtn);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only sp is updated here; BaseApplication.toggleState keeps its old value
                    // until initName runs again.
                    sp.add("toggleState", true);
                } else {
                    sp.add("toggleState", false);
                }
            }
        });

        // This must come after every findViewById above, because initName uses those views, and
        // after the toggle listener is set.
        initName();
    }


}
