/*
 * Collects the user's sex and age in a two-step form and sends them to the server. The first panel
 * offers male and female icons; tapping one stores 1 or 2 in sexi and switches to the second
 * panel, which holds an age picker whose value is kept in age. Next submits both through
 * finishInfo. On a successful reply the values are also written into the stored user data and the
 * shared sex field, an optional jump to the movie hall is made, and the screen closes.
 */
package com.sellario.vr;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellario.server.Utils.GsonUtil;
import com.sellario.vr.bean.UserData;
import com.sellario.vr.imageView.MyNumberPiocker;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.tools.MovieUtils;
import com.sellario.vr.tools.TokenUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Field;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ImproveActivity extends BaseActivity {
    ImageView iv_female,iv_male,iv_sex;
    RelativeLayout rl_improve1,rl_improve2;
    MyNumberPiocker piocker;
    TextView tv_age;
    Button previous,next;
    /**
     * age starts at the picker's default of 24; sexi stays 0 until a sex icon is tapped.
     */
    int age,sexi;
    @Override
    public int getLayoutId() {
        return R.layout.improve_activity;
    }

    @Override
    public void init() {
        initView();
        initOnClick();
        ageSelect();
    }

    private void ageSelect() {
        // Entry i is shown for value i, so the labels run from "0岁" to "99岁" and the picker value
        // equals the age in years.
        String [] ages = new String[100];
        for (int i = 0; i < ages.length; i++) {
            ages[i] = i+"岁";
        }
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so ages
        // are chosen by scrolling rather than typing.
        piocker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        piocker.setDisplayedValues(ages);
        piocker.setMinValue(0);
        piocker.setMaxValue(ages.length-1);
        piocker.setValue(24);
        // Read back here so a user who never moves the picker still submits 24.
        age = piocker.getValue();
        setNumberPickerDividerColor(piocker);
        piocker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                tv_age.setText(newVal+"岁");
                age = newVal;
            }
        });
    }

    private void initOnClick() {
        iv_male.setOnClickListener(this);
        iv_female.setOnClickListener(this);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    private void initView() {
        iv_female= (ImageView) findViewById(R.id.iv_female);
        iv_male= (ImageView) findViewById(R.id.iv_male);
        rl_improve1= (RelativeLayout) findViewById(R.id.rl_improve1);
        rl_improve2= (RelativeLayout) findViewById(R.id.rl_improve2);
        piocker= (MyNumberPiocker) findViewById(R.id.piocker);
        tv_age= (TextView) findViewById(R.id.age);
        iv_sex= (ImageView) findViewById(R.id.iv_sex);
        previous= (Button) findViewById(R.id.previous);
        next= (Button) findViewById(R.id.next);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Both sex icons hide the first panel and reveal the second, differing only in the
            // icon shown and the code stored in sexi.
            case R.id.iv_female:
                rl_improve1.setVisibility(View.GONE);
                rl_improve2.setVisibility(View.VISIBLE);
                iv_sex.setImageResource(R.mipmap.female);
                sexi =2;
                break;
            case R.id.iv_male:
                rl_improve1.setVisibility(View.GONE);
                rl_improve2.setVisibility(View.VISIBLE);
                iv_sex.setImageResource(R.mipmap.male);
                sexi =1;
                break;
            case R.id.previous:
                // Going back only swaps the panels; sexi and age keep their values.
                rl_improve1.setVisibility(View.VISIBLE);
                rl_improve2.setVisibility(View.GONE);
                break;
            case R.id.next:
                finishInfo();
                break;
        }
    }

    private void finishInfo() {
        HttpParams parmas=new HttpParams();
        // The request carries a generated app token, the saved login token, and age and sex as
        // numbers.
        parmas.put("token", TokenUtils.createToken(this), new boolean[0]);
        parmas.put("login_token", sp.select("login_token",""), new boolean[0]);
        parmas.put("age", age, new boolean[0]);
        parmas.put("sex",sexi, new boolean[0]);
        OkGo.get("https://app.vrapp.example/v1/user/finish/info")
                .params(parmas)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new SellaRioCallback() {
                    @Override
                    public void Success(String s, Call call, Response response) {
                        String message = null;
                        int code = 0;
                        // A reply counts as parsed only if it has "code", "message" and "data"
                        // keys; if any is missing, the catch sets code to 10, which takes the
                        // failure branch, with message still null if it was not reached.
                        try {
                            JSONObject j = new JSONObject(s);
                            code = j.getInt("code");
                            message = j.getString("message");
                            j.getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            code = 10;
                        }


                        // Any code below 10 is treated as success; 10 and above show the message
                        // as a toast.
                        if (code < 10) {
                            showProgress(false);
                            BaseApplication.userSex=sexi;
                            // Requires a userData JSON already saved under "userData"; it is
                            // parsed, updated with the new age and sex, and written back so later
                            // reads see the new values.
                            UserData userData = GsonUtil.getInstance().fromJson(sp.select("userData", ""),
                                    UserData.class);
                            userData.setAge(age);
                            userData.setSex(sexi);
                            sp.add("userData", GsonUtil.getInstance().toJson(userData));

                            // When the caller passed action "movieHall", the movie hall is opened
                            // with the caller's "type" extra, defaulting to 0, before this screen
                            // finishes.
                            if ("movieHall".equals(getIntent().getStringExtra("action"))) {
                                MovieUtils.jumpToMoviewHall(ImproveActivity.this,getIntent().getIntExtra("type", 0));
                            }
                            finish();
                        } else {
                            showToast(message);
                        }
                    }

                    @Override
                    public void CacheSuccess(String s, Call call) {

                    }

                    @Override
                    public void After(String s, Exception e) {

                    }

                    @Override
                    public void Error(Call call, Response response, Exception e) {

                    }

                    @Override
                    public void CacheError(Call call, Exception e) {

                    }
                });
    }

    @Override
    public void getIntentData(Intent intent) {

    }

    // 设置NumberPicker分割线的高度和颜色值
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        // Fields declared on the NumberPicker class are searched, which also covers the subclass
        // instance passed in; if a name is not found, the loop ends with no change and the default
        // divider stays.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    // Sets the divider height to 1; the break stops the scan once the field is
                    // found.
                    pf.set(numberPicker, 1);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // 拿到字段名为mSelectionDivider的字段并设置值
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // A failing colour lookup is caught and printed, leaving the default divider
                    // drawable in place.
                    ColorDrawable colorDrawable = new ColorDrawable(getResources()
                            .getColor(android.R.color.darker_gray));
                    pf.set(numberPicker, colorDrawable);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
