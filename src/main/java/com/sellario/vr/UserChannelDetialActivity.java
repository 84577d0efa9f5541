/*
 * Shows a channel's detail screen: a header with a round logo, a banner image, a title and a
 * description that can be expanded, above a list of the channel's video sets fetched from the
 * server. The header and the request both read pgcBean, so getIntentData must have stored it
 * before init runs. The list request fills mList, which backs MyAdapter. Tapping a row's image
 * calls getplayUrl, which picks a definition and passes to goPlay. goPlay records a history row,
 * swaps in downloaded files, and either sends the user to MyGlassesActivity to finish setup or
 * launches the player through MovieUtils.
 */
package com.sellario.vr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellario.vr.bean.LocalBean4;
import com.sellario.vr.bean.PGCBean;
import com.sellario.vr.bean.Play;
import com.sellario.vr.bean.Play_Unity;
import com.sellario.vr.bean.PlayerBean;
import com.sellario.vr.bean.Video;
import com.sellario.vr.bean.VideoB;
import com.sellario.vr.bean.VideoItemBean;
import com.sellario.vr.imageView.CircleTransform;
import com.sellario.vr.imageView.ListViewForScrollView;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.tools.MovieUtils;
import com.sellario.vr.tools.TokenUtils;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员频道
 */
public class UserChannelDetialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the same R.id.left_back view that init also looks up as a local; the listener set on
     * this field later replaces the first one, and both call finish.
     */
    private RelativeLayout left;

    private ImageView image_logo;                        //Logo
    private TextView videoAcount;                        //视频数量
    private ImageView pullDownUp;                        //上拉下拉按钮
    private ListViewForScrollView listView;                    //ListView控件
    private ImageView spicalImage;                    //专题图
    private TextView spicalName;                    //专题名
    private TextView title;                            //标题
    private TextView desc;                            //详情描述1
    private TextView desc1;                            //详情描述2
    /**
     * When true, desc1 is visible and desc is gone; the toggle listener keeps the flag, the two
     * views and the arrow image in step.
     */
    private boolean isShow = false;                //判断上拉下拉状态(true展开，false折叠)
    private PGCBean pgcBean;                        //传过来的专题集
    /**
     * Screen width in pixels, used as the base for every fixed aspect-ratio height below and in
     * MyAdapter.
     */
    private int displayWidth;                        //屏幕宽度
    /**
     * Backs the adapter; only the network callbacks change it, followed each time by
     * notifyDataSetChanged.
     */
    private List<VideoB> mList;                    //集合
    private MyAdapter adapter;                        //适配器
    private String type;                            //视频类型

    /**
     * Wires the header, sizes the banner, binds pgcBean to the views and starts the list request;
     * a null pgcBean would throw at the Picasso call.
     */
    @Override
    public void init() {

        RelativeLayout left_back = (RelativeLayout) findViewById(R.id.left_back);//头部区域
        left_back.setVisibility(View.VISIBLE);
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must run before the adapter is built, because MyAdapter's constructor computes its
        // bitmap size from displayWidth.
        displayWidth = Utils.getDisplayWidth(this);            //获取屏幕宽度

        listView = (ListViewForScrollView) findViewById(R.id.listview);
        listView.setFocusable(false);
        adapter = new MyAdapter();//适配器初始化
        // Assigned before setAdapter so that the list's first getCount call finds a non-null list.
        mList = new ArrayList<>();
        listView.setAdapter(adapter);
        left = (RelativeLayout) findViewById(R.id.left_back);
        left.setVisibility(View.VISIBLE);
        // Turned off again only by the request's After callback.
        showProgress(true);
        left.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        image_logo = (ImageView) findViewById(R.id.image_logo);            //获取头像专题控件
        image_logo.setVisibility(View.VISIBLE);//显示头像
        pullDownUp = (ImageView) findViewById(R.id.pull_down_up);        //获取上拉下拉按钮
        videoAcount = (TextView) findViewById(R.id.tv_video_count);    //视频数量
        RelativeLayout relarivelayout = (RelativeLayout) findViewById(R.id.relarivelayout);    //专题视频行
        // Keeps the row at a 720:340 ratio, e.g. a width of 1080 gives 1080 * 340 / 720 = 510
        // pixels; integer division truncates.
        relarivelayout.setLayoutParams(new LinearLayout.LayoutParams(displayWidth, (displayWidth * 340) / 720));
        spicalImage = (ImageView) findViewById(R.id.image_spical);    //专题视频图像
        // Banner height follows a 790:440 ratio, e.g. 1080 * 440 / 790 = 601 after truncation.
        spicalImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (displayWidth * 440) / 790));
        spicalName = (TextView) findViewById(R.id.tv_name);        //专辑名称
        title = (TextView) findViewById(R.id.tv_title);
        desc = (TextView) findViewById(R.id.tv_desc);                //详情
        desc1 = (TextView) findViewById(R.id.tv_desc1);            //详情下隐藏的详情
        // Shared by both description views, so tapping either one flips between the short and the
        // full text and swaps the arrow icon.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {    //点击按钮显示详情  方向变化
                if (isShow) {
                    desc.setVisibility(View.VISIBLE);
                    desc1.setVisibility(View.GONE);
                    pullDownUp.setImageResource(R.mipmap.pull_down);
                    isShow = false;
                } else {
                    desc.setVisibility(View.GONE);
                    desc1.setVisibility(View.VISIBLE);
                    pullDownUp.setImageResource(R.mipmap.pull_up);
                    isShow = true;
                }
            }
        };
        ViewTreeObserver vto = desc.getViewTreeObserver();
        // Runs before every frame for as long as desc is attached, because it is never removed; it
        // only ever hides the arrow, never shows it again, once desc has fewer than three lines.
        // Returning true lets the frame draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int count = desc.getLineCount();
                if (count < 3) {
                    pullDownUp.setVisibility(View.GONE);
                }
                return true;
            }
        });
        desc.setOnClickListener(listener);
        desc1.setOnClickListener(listener);
        //头像专题
        Picasso.with(this).load(pgcBean.getLogo()).transform(new CircleTransform()).into(image_logo);
        //专题视频图像
        BitmapUtils bitmapUtils = new BitmapUtils(UserChannelDetialActivity.this);
        // Uses the same 720:340 ratio as the row, so the banner is decoded no larger than the
        // space given to it.
        bitmapUtils.configDefaultBitmapMaxSize(displayWidth, (displayWidth * 340) / 720);
        bitmapUtils.display(spicalImage, pgcBean.getImage());
        spicalName.setText(pgcBean.getTitle());
        title.setText(pgcBean.getTitle());
        desc.setText(pgcBean.getDescription());
        desc1.setText(pgcBean.getDescription());
        getNetData();
    }

    /**
     * Requests the channel detail with a generated token. A response whose "code" is below 10
     * counts as success, and its data.videosets array is turned into VideoB objects for the list.
     * Parse errors are only printed, leaving the list unchanged.
     */
    private void getNetData() {
        HttpParams params = new HttpParams();
        params.put("token", TokenUtils.createToken(this));
        GetRequest request = OkGo.get("https://app.vrchannel.example/v1/pgc/detail/" + pgcBean.getId()).params(params);
        request.execute(new SellaRioCallback() {
            @Override
            public void CacheSuccess(String s, Call call) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code < 10) {
                        Gson gson = new Gson();
                        JSONObject data = jsonObject.getJSONObject("data");
                        // getString on an array value yields its JSON text, which Gson then parses
                        // again into the typed list.
                        String videosets = data.getString("videosets");
                        List<VideoB> pgcList = gson.fromJson(videosets, new TypeToken<List<VideoB>>() {
                        }.getType());
                        // The count text comes from the parsed list size, e.g. three sets give
                        // "3个视频".
                        videoAcount.setText(pgcList.size() + "个视频");
                        mList.addAll(pgcList);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Hides the progress indicator whatever the outcome; the empty Error handlers rely on
            // this.
            @Override
            public void After(String s, Exception e) {
                showProgress(false);
            }

            @Override
            public void Success(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code < 10) {
                        Gson gson = new Gson();
                        JSONObject data = jsonObject.getJSONObject("data");
                        String videosets = data.getString("videosets");
                        List<VideoB> pgcList = gson.fromJson(videosets, new TypeToken<List<VideoB>>() {
                        }.getType());
                        videoAcount.setText(pgcList.size() + "个视频");
                        // Clearing first keeps each network response from stacking on rows added
                        // earlier.
                        mList.clear();
                        mList.addAll(pgcList);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Error(Call call, Response response, Exception e) {
            }

            @Override
            public void CacheError(Call call, Exception e) {
            }
        });
    }

    //dp转换px
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.spical_topic_detail_layout;
    }

    @Override
    public void getIntentData(Intent intent) {

        // Must run before init, which dereferences pgcBean throughout.
        pgcBean = (PGCBean) intent.getSerializableExtra("PGCBean");
    }

    /**
     * Saves the set as a history entry stamped with the current time, resolves a downloaded copy
     * of the url, then plays only if the glasses and phone settings are both present.
     */
    private void goPlay(VideoB dataBean, int qingxidu, Play play, String url) {

        VideoItemBean itemBean = new VideoItemBean();
        itemBean.setVideoName(dataBean.getName());
        // Takes the first poster and the first video, so both lists must be non-empty or this
        // throws.
        itemBean.setImagePath(dataBean.getPost_url().get(0));
        itemBean.setVideoId(dataBean.getVideos().get(0).getId());
        itemBean.setDescription(dataBean.getDesc());
        itemBean.setUpdateTime(System.currentTimeMillis());
        itemBean.setId(dataBean.getId());
        try {
            db.saveOrUpdate(itemBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Replaces the url with a local path only when that download is recorded as finished.
        url = isLocal(url);
        //如果有本地数据 则取出播放
        boolean isplay = selectGlassAndPhone(url, qingxidu, play, dataBean);
        if (isplay) {
            startPlay(url, qingxidu, play, dataBean);
        }

    }


    /**
     * Puts url into the definition slot chosen by qingxidu, swaps any slot matching a downloaded
     * LocalBean4 row for this set to its local path, then copies everything into a Play_Unity and
     * launches the player with the stored userData.
     */
    private void startPlay(String url, int qingxidu, Play play, VideoB dataBean) {
        List<LocalBean4> localBeans = null;
        try {
            localBeans = db.findAll(Selector.from(LocalBean4.class).where("vid", "=", dataBean.getId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // 0 selects SD, 1 HD and 2 UHD; any other value leaves all three slots as the server sent
        // them.
        if (qingxidu == 0) {
            play.setSd_url(url);
        } else if (qingxidu == 1) {
            play.setHd_url(url);
        } else if (qingxidu == 2) {
            play.setUhd_url(url);
        }
        if (localBeans != null && localBeans.size() > 0) {
            for (LocalBean4 localBean : localBeans) {
                // Each downloaded row is checked against all three slots, e.g. a row whose url
                // equals the HD link turns only the HD slot into its local path.
                if (localBean.getUrl().equals(play.getSd_url())) {
                    play.setSd_url(localBean.getLocalurl());
                }
                if (localBean.getUrl().equals(play.getHd_url())) {
                    play.setHd_url(localBean.getLocalurl());

                }
                if (localBean.getUrl().equals(play.getUhd_url())) {
                    play.setUhd_url(localBean.getLocalurl());

                }
            }
        }
        Play_Unity play_unity = new Play_Unity();
        play_unity.setType(play.getType());
        play_unity.setUhd_url(play.getUhd_url());
        play_unity.setHd_url(play.getHd_url());
        play_unity.setSd_url(play.getSd_url());
        play_unity.setId(play.getId());
        play_unity.setImgURL(dataBean.getPost_url().get(0));
        play_unity.setInfo(dataBean.getDesc());
        play_unity.setVideoSetID(dataBean.getId());
        play_unity.setIs_interaction(play.getIs_interaction());
        play_unity.setLocal(false);
        play_unity.setDefinition(qingxidu);
        play_unity.setScripts(play.getScripts());
        play_unity.setAd(play.getAd());
        play_unity.setName(play.getName());
        // The player receives "2d_cinema" in place of "2d_common"; a null type would throw here.
        if (play_unity.getType().equals("2d_common")) {
            play_unity.setType("2d_cinema");
        }
        MovieUtils.jumpToUnlity(this,
                play_unity, sp.select("userData", ""), getClass());
    }

    /**
     * Builds the same Play_Unity as startPlay, so it can be handed to MyGlassesActivity, and
     * changes play's URLs the same way. It then reads the stored glasses and phone settings.
     * Returns true only when both are set.
     */
    public boolean selectGlassAndPhone(final String url, int qingxidu, Play play, VideoB dataBean) {
        List<LocalBean4> localBeans = null;
        try {
            localBeans = db.findAll(Selector.from(LocalBean4.class).where("vid", "=", dataBean.getId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (qingxidu == 0) {
            play.setSd_url(url);
        } else if (qingxidu == 1) {
            play.setHd_url(url);
        } else if (qingxidu == 2) {
            play.setUhd_url(url);
        }
        if (localBeans != null && localBeans.size() > 0) {
            for (LocalBean4 localBean : localBeans) {
                if (localBean.getUrl().equals(play.getSd_url())) {
                    play.setSd_url(localBean.getLocalurl());
                }
                if (localBean.getUrl().equals(play.getHd_url())) {
                    play.setHd_url(localBean.getLocalurl());

                }
                if (localBean.getUrl().equals(play.getUhd_url())) {
                    play.setUhd_url(localBean.getLocalurl());

                }
            }
        }
        Play_Unity play_unity = new Play_Unity();
        play_unity.setType(play.getType());
        play_unity.setUhd_url(play.getUhd_url());
        play_unity.setHd_url(play.getHd_url());
        play_unity.setSd_url(play.getSd_url());
        play_unity.setId(play.getId());
        play_unity.setImgURL(dataBean.getPost_url().get(0));
        play_unity.setInfo(dataBean.getDesc());
        play_unity.setVideoSetID(dataBean.getId());
        play_unity.setIs_interaction(play.getIs_interaction());
        play_unity.setLocal(false);
        play_unity.setDefinition(qingxidu);
        play_unity.setScripts(play.getScripts());
        play_unity.setAd(play.getAd());
        play_unity.setName(play.getName());
        if (play_unity.getType().equals("2d_common")) {
            play_unity.setType("2d_cinema");
        }
        String sglass = sp.select("sglass", "");
        // -99 is the default that marks a phone size never saved; an empty sglass string marks
        // glasses never chosen.
        int phoneSize = sp.select("phoneSize", -99);
        boolean isplay = true;
        Intent intent = new Intent(UserChannelDetialActivity.this, MyGlassesActivity.class);
        // Order matters: both missing is checked first, e.g. sglass "" with phoneSize 5 falls
        // through to the "glass" case, while sglass set with phoneSize -99 reaches "phone".
        if (sglass.length() < 1 && phoneSize == -99) { // 同时没有设置
            intent.putExtra("select", "phoneandglass");
            intent.putExtra("play_unity", play_unity);
            intent.putExtra("userData", sp.select("userData", ""));
            intent.putExtra("activityClass", getClazz());
            startActivity(intent);
            isplay = false;
        } else if (sglass.length() < 1) {//没有设置眼镜
            intent.putExtra("select", "glass");
            intent.putExtra("play_unity", play_unity);
            intent.putExtra("userData", sp.select("userData", ""));
            intent.putExtra("activityClass", getClazz());
            startActivity(intent);
            isplay = false;
        } else if (phoneSize == -99) {//没有设置phone
            intent.putExtra("select", "phone");
            intent.putExtra("play_unity", play_unity);
            intent.putExtra("userData", sp.select("userData", ""));
            intent.putExtra("activityClass", getClazz());
            startActivity(intent);
            isplay = false;
        }

        return isplay;
    }

    /**
     * Looks up a LocalBean4 whose id is the url. It returns the local path only if both stored
     * paths are non-empty and curState is 3; otherwise, and on a database error, it returns the
     * url unchanged.
     */
    public String isLocal(String url) {
        LocalBean4 localBean = null;

        try {
            localBean = db.findById(LocalBean4.class, url);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (localBean == null || TextUtils.isEmpty(localBean.getUrl()) || TextUtils.isEmpty(localBean.getLocalurl())) {
            return url;
        } else {
            if (localBean != null && localBean.getCurState() == 3) {
                return localBean.getLocalurl();
            } else {
                return url;
            }
        }
    }

    /**
     * Renders one row per entry of mList, reading the list on every call so it reflects the latest
     * network result.
     */
    class MyAdapter extends BaseAdapter {

        private BitmapUtils bitmapUtils;

        public MyAdapter() {
            bitmapUtils = new BitmapUtils(UserChannelDetialActivity.this);
            // Caps decoded bitmaps at the row image size: width minus 20 dp, at a 750:458 ratio,
            // e.g. 1080 px at density 3 gives 1020 by 1020 * 458 / 750 = 622.
            bitmapUtils.configDefaultBitmapMaxSize(displayWidth - dip2px(UserChannelDetialActivity.this, 20), ((displayWidth - dip2px(UserChannelDetialActivity.this, 20)) * 458) / 750);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(UserChannelDetialActivity.this, R.layout.spical_topic_detail_item, null);
                holder.imagevideo = (ImageView) convertView.findViewById(R.id.image_video);
                holder.imagevideo.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth - dip2px(UserChannelDetialActivity.this, 20), ((displayWidth - dip2px(UserChannelDetialActivity.this, 20)) * 458) / 750));
                holder.play = (ImageView) convertView.findViewById(R.id.image_play);
                holder.title = (TextView) convertView.findViewById(R.id.tv_video_name);
                holder.subTitle = (TextView) convertView.findViewById(R.id.subject_title);
                holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_details);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shows only the first poster URL; a set with an empty poster list would throw here.
            bitmapUtils.display(holder.imagevideo, mList.get(i).getPost_url().get(0));
            holder.title.setText(mList.get(i).getName());
            holder.subTitle.setText(mList.get(i).getDesc());
            holder.desc.setText(mList.get(i).getDescription());
            // The listeners are recreated on every bind and capture this position, so a recycled
            // row always acts on the set it currently shows.
            holder.imagevideo.setOnClickListener(new View.OnClickListener() {//播放
                @Override
                public void onClick(View view) {
                    getplayUrl(mList.get(i));
                }
            });
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {//跳转
                @Override
                public void onClick(View view) {
                    // Opens the set's detail screen with its id and type.
                    Intent intent = new Intent(UserChannelDetialActivity.this, DetailActivity.class);
                    intent.putExtra("videoset_id", mList.get(i).getId());//视频ID
                    intent.putExtra("type", mList.get(i).getType());//视频类型
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        LinearLayout linearLayout;
        ImageView imagevideo;
        ImageView play;
        TextView title;
        TextView subTitle;
        TextView desc;
    }


    /**
     * Fetches play links for the first video of the set without any cache. It prefers HD, then SD,
     * then UHD, records the chosen label in BaseApplication.clarityText, and calls goPlay only
     * when a link was found.
     */
    public void getplayUrl(final VideoB dataBean) {
        HttpParams params = new HttpParams();
        params.put("token", TokenUtils.createToken(this));
        params.put("version", BaseApplication.version);
        params.put("platform", BaseApplication.platform);
        params.put("videoset_id", dataBean.getId());

        // Uses the first video's id in the path, so a set with no videos throws before any request
        // is sent.
        GetRequest request = OkGo.get("https://app.vrchannel.example/v1/videoset/play/" + dataBean.getVideos().get(0).getId())
                .params(params).cacheMode(CacheMode.NO_CACHE);
        request.execute(new SellaRioCallback() {
            @Override
            public void CacheSuccess(String s, Call call) {

            }

            @Override
            public void After(String s, Exception e) {

            }

            @Override
            public void Success(String s, Call call, Response response) {
                if (!TextUtils.isEmpty(s)) {
                    String hd_url = "";
                    // Starts with an empty link, so when no branch below matches, the length check
                    // skips playback.
                    int qingxidu = 1;
                    Play play = new Play();
                    Gson gson = new Gson();
                    PlayerBean playerBean = gson.fromJson(s, PlayerBean.class);
                    // && binds tighter than ||, so this passes when the message is "success" or
                    // when the code lies between 0 and 10 inclusive.
                    if ("success".equals(playerBean.getMessage()) || playerBean.getCode() >= 0 &&
                            playerBean.getCode() <= 10) {
                        play = playerBean.getData();
                        type = play.getType();
                        if (!TextUtils.isEmpty(play.getHd_url())) {
                            hd_url = play.getHd_url();
                            qingxidu = 1;
                            BaseApplication.clarityText = getResources().getString(R.string.hd);
                        } else if (!TextUtils.isEmpty(play.getSd_url())) {
                            hd_url = play.getSd_url();
                            qingxidu = 0;
                            BaseApplication.clarityText = getResources().getString(R.string.standard_definition);
                        } else if (!TextUtils.isEmpty(play.getUhd_url())) {
                            hd_url = play.getUhd_url();
                            qingxidu = 2;
                            BaseApplication.clarityText = getResources().getString(R.string.super_clear);
                        }
                    }
                    // Needs at least two characters, so an empty or single-character link never
                    // starts playback.
                    if (hd_url.length() > 1) {
                        goPlay(dataBean, qingxidu, play, hd_url);
                    }
                }

            }

            @Override
            public void Error(Call call, Response response, Exception e) {

            }

            @Override
            public void CacheError(Call call, Exception e) {

            }
        });
    }

}
