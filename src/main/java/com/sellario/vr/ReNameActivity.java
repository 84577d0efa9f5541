/*
 * Edits either the user name or the password in one text field. init picks the mode from the title
 * extra. save sends the trimmed value, a request token and the stored login token to the server.
 * Only a successful name change is written back locally, to shared preferences and
 * BaseApplication.userName.
 */
package com.sellario.vr;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.tools.TokenUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the user's name or password, as the "title" extra says: one field, saved on the server.
 */
public class ReNameActivity extends BaseActivity {

    String title;
    EditText et_name;
    boolean isPassword;

    @Override
    public int getLayoutId() {
        return R.layout.rename_activity;
    }

    @Override
    public void getIntentData(Intent intent) {
        title = intent.getStringExtra("title");
    }

    @Override
    public void init() {
        // Password mode applies only when the title equals the change_password string exactly; any
        // other title, null included, edits the name.
        isPassword = getString(R.string.change_password).equals(title);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        TextView save = (TextView) findViewById(R.id.edit);
        save.setText(R.string.save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        findViewById(R.id.left_back).setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        if (isPassword) {
            // In password mode the input is masked and starts empty; in name mode it starts with
            // the stored username.
            et_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            et_name.setText(sp.select("username", ""));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.edit:
                // The text is trimmed before saving, so a value of only spaces counts as empty.
                save(et_name.getText().toString().trim());
                break;
        }
    }

    /** The name goes through the profile edit, the password through its own path. */
    private void save(final String value) {
        if (TextUtils.isEmpty(value)) {
            showToast(isPassword ? "密码不能为空" : "用户名不能为空");
            return;
        }
        showProgress(true);
        HttpParams parmas = new HttpParams();
        parmas.put("token", TokenUtils.createToken(this));
        // The value goes under password or username, matching the path chosen below.
        parmas.put(isPassword ? "password" : "username", value);
        // This is the login_token that LoginActivity stored; if none was stored, the empty default
        // is sent.
        parmas.put("login_token", sp.select("login_token", ""));
        // NO_CACHE skips the cache, so only the network answer reaches Success.
        OkGo.get(isPassword ? "https://app.vrstudio.example/v1/user/edit/password"
                : "https://app.vrstudio.example/v1/user/edit/info")
                .params(parmas)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new SellaRioCallback() {
                    @Override
                    public void Success(String s, Call call, Response response) {
                        int code = 0;
                        String message = null;
                        try {
                            JSONObject j = new JSONObject(s);
                            code = j.getInt("code");
                            message = j.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A code below 10 counts as saved and closes the screen; for a name
                        // change, the new name is stored first so other screens show it. Any other
                        // code shows the server's message and keeps the screen open.
                        if (code < 10) {
                            if (!isPassword) {
                                sp.add("username", value);
                                BaseApplication.userName = value;
                            }
                            showToast("已保存");
                            finish();
                        } else {
                            showToast(message);
                        }
                    }

                    @Override
                    public void After(String s, Exception e) {
                        showProgress(false);
                    }

                    @Override
                    public void CacheSuccess(String s, Call call) {

                    }

                    @Override
                    public void Error(Call call, Response response, Exception e) {
                        // A failed request keeps the screen open with the typed value still in the
                        // field, so saving can be tried again.
                        showToast("保存失败了");
                    }

                    @Override
                    public void CacheError(Call call, Exception e) {

                    }
                });
    }
}
