/*
 * Shows a daily recommended video in a dialog sized to the screen. Builder.create inflates and
 * sizes the layout, picks backgrounds by the date's parity and fires an HTTP request, but does not
 * show anything itself. In the response callback, convertSuccess maps the weekday to an index, and
 * onSuccess passes the body to setViewData. setViewData picks the resource at that index and calls
 * setData, which fills the views and shows the dialog, but only when the weekday index differs
 * from the one saved at the last showing. The favourite button stores the video in the local
 * database, play opens DetailActivity, and cancel closes the dialog.
 */
package com.sellario.vr.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sellario.vr.DetailActivity;
import com.sellario.vr.R;
import com.sellario.vr.bean.MediaBean;
import com.sellario.vr.bean.MyCollectBean;
import com.sellario.vr.bean.RecomendOne;
import com.sellario.vr.bean.RecomendTwo;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.tools.SharedPreUtil;
import com.sellario.vr.tools.TokenUtils;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendDialog extends Dialog {

    public RecommendDialog(Context context) {
        super(context);
    }

    public RecommendDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Acts as the click handler for the favourite, play and cancel buttons.
     */
    public static class Builder implements View.OnClickListener {
        private Activity context;
        RecommendDialog dialog;

        public RelativeLayout rl_root;
        public RelativeLayout rl_movie;

        public ImageButton ib_shoucang;
        public TextView tv_number;

        public TextView tv_title;
        public TextView tv_desc;
        public ImageView im_movie;
        public Button bt_play;

        public TextView tv_description;

        public Button cancle;

        /**
         * Set by setData. The dialog only becomes visible in setData, so button clicks normally
         * arrive after this field is filled.
         */
        MediaBean mediaBean;

        private String json;

        /**
         * Today's date as a yyyyMMdd integer. Its parity is the parity of the day of month, so day
         * 14 is even and selects the 02 backgrounds.
         */
        int time;
        /**
         * Weekday index, 0 for Monday through 6 for Sunday. convertSuccess sets it before
         * setViewData reads it.
         */
        int today = 0;

        public Builder(Activity context) {
            this.context = context;
        }

        public void initView(Display display, View layout) {
            rl_root = (RelativeLayout) layout.findViewById(R.id.rl_root);

            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            // An eight-digit date fits easily in an int.
            time = Integer.parseInt(format.format(System.currentTimeMillis()));

            rl_movie = (RelativeLayout) layout.findViewById(R.id.rl_movie);
            ViewGroup.LayoutParams layoutParams = rl_movie.getLayoutParams();
            // Poster area is 76% of the screen width plus 2 px, and its height is 61% of that 76%.
            // On a 1080-wide screen that is 822 by 500 px.
            layoutParams.width = (int) (display.getWidth() * 0.76 + 2);
            layoutParams.height = (int) ((display.getWidth() * 0.76) * 0.61);
            rl_movie.setLayoutParams(layoutParams);

            ib_shoucang = (ImageButton) layout.findViewById(R.id.ib_shoucang);
            ib_shoucang.setOnClickListener(this);

            tv_number = (TextView) layout.findViewById(R.id.tv_number);
            tv_title = (TextView) layout.findViewById(R.id.tv_title);
            tv_desc = (TextView) layout.findViewById(R.id.tv_desc);
            im_movie = (ImageView) layout.findViewById(R.id.im_movie);
            bt_play = (Button) layout.findViewById(R.id.bt_play);
            bt_play.setOnClickListener(this);

            tv_description = (TextView) layout.findViewById(R.id.tv_description);
            ViewGroup.LayoutParams lp = tv_description.getLayoutParams();
            // Same 76% width, without the extra 2 px, and capped at four lines.
            lp.width = (int) (display.getWidth() * 0.76);
            tv_description.setLayoutParams(lp);
            tv_description.setMaxLines(4);

            cancle = (Button) layout.findViewById(R.id.cancle);
            cancle.setOnClickListener(this);

            // 按日期奇偶切换背景
            if (time % 2 == 0) {
                rl_root.setBackgroundResource(R.drawable.recommend_02);
                tv_title.setBackgroundResource(R.drawable.recom_title_02);
            } else {
                rl_root.setBackgroundResource(R.drawable.recommend_01);
                tv_title.setBackgroundResource(R.drawable.recom_title_01);
            }
        }

        /**
         * Requires create to have run, since it writes to the views and shows dialog. The poster
         * uses post_url entry 1, so that list needs at least two entries. Images are loaded
         * without a memory cache, decoded to at most 375x229, with default_pic shown while
         * loading.
         */
        public void setData(RecomendTwo recom) {
            mediaBean = recom.getMedia();
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configMemoryCacheEnabled(false);
            bitmapUtils.configDefaultBitmapMaxSize(375, 229);
            bitmapUtils.configDefaultLoadingImage(R.mipmap.default_pic);

            tv_number.setText(mediaBean.getNumbers() + "人观看");
            tv_title.setText(mediaBean.getName());
            tv_desc.setText(mediaBean.getDesc());
            bitmapUtils.display(im_movie, mediaBean.getPost_url().get(1));

            tv_description.setText(mediaBean.getDescription());
            dialog.show();
        }

        //推荐视频
        public void setViewData(String s) {

            try {
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.getInt("code");
                if (code < 10) {
                    Gson gson = new Gson();
                    RecomendOne oneLevelVideos = gson.fromJson(jsonObject.getString("data"), RecomendOne.class);
                    List<RecomendTwo> resources = oneLevelVideos.getResources();

                    if (resources != null && resources.size() >= 1) {
                        int todayR = SharedPreUtil.getInstance(context).select("today", -1);
                        // The list must be long enough for the weekday index. With three
                        // resources, for example, a Friday (index 4) shows nothing.
                        if (today >= 0 && today < resources.size()) {
                            if (todayR != today) {
                                // Saved before showing, so another response carrying the same
                                // weekday index does not show the dialog again.
                                SharedPreUtil.getInstance(context).add("today", today);
                                setData(resources.get(today));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends a GET request with a token parameter. convertSuccess sees the response before
         * onSuccess receives the converted string, so today is always set before setViewData runs.
         */
        public void getJsonData() {
            HttpParams params = new HttpParams();
            params.put("token", TokenUtils.createToken(context));
            OkGo.get("https://app.videoservice.example/v1/recommend/daily")
                    .params(params)
                    .execute(new SellaRioCallback() {
                        @Override
                        public String convertSuccess(Response response) throws Exception {
                            // "E" gives the short weekday name, in Chinese as these cases match.
                            SimpleDateFormat format = new SimpleDateFormat("E", Locale.CHINA);
                            String time = format.format(System.currentTimeMillis());
                            // Matches Chinese short weekday names to 0..6. Any other string falls
                            // back to Monday's index 0.
                            switch (time) {
                                case "周一":
                                    today = 0;
                                    break;
                                case "周二":
                                    today = 1;
                                    break;
                                case "周三":
                                    today = 2;
                                    break;
                                case "周四":
                                    today = 3;
                                    break;
                                case "周五":
                                    today = 4;
                                    break;
                                case "周六":
                                    today = 5;
                                    break;
                                case "周日":
                                    today = 6;
                                    break;
                                default:
                                    today = 0;
                                    break;
                            }

                            // The superclass converts the body, and the result is the string
                            // onSuccess receives.
                            return super.convertSuccess(response);
                        }

                        @Override
                        public void CacheSuccess(String s, Call call) {

                        }

                        @Override
                        public void Success(String s, Call call, Response response) {

                        }

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // Bodies of five characters or fewer are skipped.
                            if (s != null && s.length() > 5) {
                                setViewData(s);
                            }
                        }

                        @Override
                        public void After(String s, Exception e) {

                        }

                        // Errors and cache results are ignored, so a failed request simply leaves
                        // the dialog unshown.
                        @Override
                        public void Error(Call call, Response response, Exception e) {

                        }

                        @Override
                        public void CacheError(Call call, Exception e) {
                        }
                    });
        }

        /**
         * The window spans the screen width, and its height is 1.3 times that width, e.g. 1404 px
         * on a 1080-wide screen. Touching outside does not cancel it.
         */
        public RecommendDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 实例化dialog
            dialog = new RecommendDialog(context, R.style.RecomDialog);
            View layout = inflater.inflate(R.layout.recom_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 获取屏幕信息
            WindowManager wm = context.getWindowManager();
            Display display = wm.getDefaultDisplay();
            //初始化图片
            initView(display, layout);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

            lp.width = display.getWidth();
            lp.height = (int) (display.getWidth() * 1.3);
            dialog.getWindow().setAttributes(lp);
            // 设置Content前设定
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);

            // Called last, after dialog and the views exist, because the response path writes to
            // them and calls dialog.show.
            getJsonData();
            return dialog;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ib_shoucang:
                    if (time % 2 == 0) {
                        ib_shoucang.setBackgroundResource(R.drawable.recom_sc_yes1);
                    } else {
                        ib_shoucang.setBackgroundResource(R.drawable.recom_sc_yes1);
                    }

                    // Uses mediaBean, which only exists after setData. The save also needs
                    // post_url[1] and at least one video. saveOrUpdate with the same id overwrites
                    // the stored entry. The toast shows only once the save succeeded.
                    MyCollectBean itemBean = new MyCollectBean();
                    itemBean.setVideoName(mediaBean.getName());
                    itemBean.setImagePath(mediaBean.getPost_url().get(1));
                    itemBean.setDescription(mediaBean.getDesc());
                    itemBean.setUpdateTime(System.currentTimeMillis());
                    itemBean.setId(mediaBean.getId());
                    itemBean.setVideoId(mediaBean.getVideos().get(0).getId());

                    DbUtils db = Utils.getDbutils(context);
                    try {
                        db.saveOrUpdate(itemBean);
                        Toast.makeText(context, "已收藏，可在我的收藏中观看您收藏的影片", Toast.LENGTH_SHORT).show();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.cancle:
                    dialog.dismiss();
                    break;
                // Passes the media id under "videoset_id" along with its type, then closes the
                // dialog.
                case R.id.bt_play:
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("videoset_id", mediaBean.getId());
                    intent.putExtra("type", mediaBean.getType());
                    context.startActivity(intent);
                    dialog.dismiss();
                    break;
            }
        }
    }
}
