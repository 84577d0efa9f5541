/*
 * Shows one video channel as a two-column grid of video tiles, with a row of sub-channel tabs
 * above it, a hot/new sort toggle and pull-to-refresh at both ends. Every video load goes through
 * initVideos, which sends a GET request for one page of the selected channel and hands the result
 * to initVideoData. Whether that page replaces mList or is appended to it depends on isPullUp. The
 * fields page, isHot, isPullUp and selectedPosition are shared by all reload paths (pull-down,
 * pull-up, sort taps and tab taps), and each path sets them before it calls initVideos. For a "vr"
 * channel, a HomeViewPage pager is borrowed from a shared pool and placed above the grid, then
 * returned to the pool in onDestroy.
 */
package com.sellario.vr.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.logsdk.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sellario.vr.BaseActivity;
import com.sellario.vr.DetailActivity;
import com.sellario.vr.R;
import com.sellario.vr.bean.VideoB;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.pageview.homeitemview.HomeViewPage;
import com.sellario.vr.tools.AliyunLogUtils;
import com.sellario.vr.tools.TokenUtils;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VRFragmentItem extends LazyFragment implements View.OnClickListener {

    private GridView myGridView;
    private GridView gridView;
    /**
     * Index into jsonArray of the highlighted tab. Every reload path reads it to choose between
     * that child's id and name, or channleId and title.
     */
    private int selectedPosition = 0;
    /**
     * One-based page number that goes into the request path. For example, page 2 with size 8
     * requests ".../videosets/<id>/2/8".
     */
    private int page = 1;
    private int size = 8;
    /**
     * Picks sort=hot or sort=new for every request, including pull refreshes, so a refresh keeps
     * the sort the user chose.
     */
    private boolean isHot = false;
    /**
     * True only while a pull-up load is running. It makes initVideoData append instead of replace,
     * makes a failure roll page back, and limits which rows getView binds.
     */
    private boolean isPullUp = false;
    /**
     * Size of mList before the latest append, so rows at this index and later are the newly
     * arrived ones. It is -1 until the first response, and pull-down sets it to 0.
     */
    private int dataSize = -1;
    private String channleId;
    private String title;
    private TextView hotvideo, newVideo;
    private List<VideoB> mList;
    private MyVideoAdapter videoAdapter;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences ;
    private MyAdapter adapter;
    /**
     * Child channels from the tab request, with position 0 standing for the channel itself. It
     * stays null until that request succeeds.
     */
    private JSONArray jsonArray;
    private TextView channelName;
    private int displayWidth;
    private int imageWidth;
    private BitmapUtils bitmapUtils;
    private LinearLayout mainLayout;
    private HomeViewPage homeViewPage;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the fragment. Any message scrolls the content 150 pixels down, which shows the first rows of
     * a page just appended by pull-up.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ScrollView view = pullToRefreshScrollView.getRefreshableView();
            view.smoothScrollBy(0, 150);

        }
    };

    // Reports a channel click event to the analytics log
    private void maidian(String id) {
        Log log = AliyunLogUtils.createLog(getActivity());
        log.PutContent("operation", "1003");
        log.PutContent("action", "click");
        log.PutContent("page", "channel");
        log.PutContent("channel_id", id);
        AliyunLogUtils.postLog(log, "app-main");
    }

    @Override
    public void initView(View view) {
        displayWidth = Utils.getDisplayWidth(getActivity());
        // Two columns with a 2 pixel gap. For example, a 1080 pixel wide screen gives (1080 - 2) /
        // 2 = 539 pixels per tile.
        imageWidth = (displayWidth - 2) / 2;
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configMemoryCacheEnabled(false);
        // Caps decoded bitmaps at a third of the screen width, at the 750:458 tile ratio. For 1080
        // pixels this is 360 by 1080*458/750/3 = 659/3 = 219.
        bitmapUtils.configDefaultBitmapMaxSize(displayWidth/3, displayWidth * 458 / 750/3);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.default_pic);
        // With the memory cache off, each bind decodes again. Up to 10 threads load images at
        // once.
        bitmapUtils.configThreadPoolSize(10);
        sharedPreferences = getActivity().getSharedPreferences("VR", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mList = new ArrayList<>();
        // The arguments must carry "id", "title" and "type". The id is logged right away and goes
        // into every request URL.
        channleId = getArguments().getString("id");
        maidian(channleId);
        title = getArguments().getString("title");
        myGridView = (GridView) view.findViewById(R.id.flowlayout);
        myGridView.setFocusable(false);
        myGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView = (GridView) view.findViewById(R.id.gridview);
        // The two true flags pause image loading while the grid scrolls and while it flings, and
        // loading resumes when it stops.
        gridView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,true,true));
        gridView.setFocusable(false);
        channelName = (TextView) view.findViewById(R.id.textview);
        hotvideo = (TextView) view.findViewById(R.id._hot);
        hotvideo.setOnClickListener(this);
        newVideo = (TextView) view.findViewById(R.id._new);
        newVideo.setOnClickListener(this);
        gridView.setFocusable(false);
        videoAdapter = new MyVideoAdapter();
        gridView.setAdapter(videoAdapter);
        mainLayout = (LinearLayout) view.findViewById(R.id.main);
        // Only channels whose type argument is "vr" get the recommendation pager. It is inserted
        // before pullToRefreshScrollView is looked up.
        if ("vr".equals(getArguments().getString("type"))) {
            addViewPager();
        }
        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_scrollview);
        // BOTH enables the two callbacks below: pulling down reloads page 1 and pulling up loads
        // the next page.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The toast only warns. The reload below still runs, and its failure path ends the
                // refresh.
                if(!Utils.isNetworkConnected(getActivity())){
                    Toast.makeText(getActivity(),"网络连接异常",Toast.LENGTH_SHORT).show();
                }
                if (homeViewPage != null){
                    homeViewPage.refreshView();
                }
                // Resets paging so the request below replaces the list instead of appending.
                // dataSize 0 marks every row as new.
                isPullUp = false;
                page = 1;
                mList.clear();
                dataSize = 0;
                // Picks the id and heading the same way as onClick. A selected child tab uses that
                // child's id and shows "title·name", and anything else uses the channel itself.
                if (jsonArray != null && jsonArray.length() != 0) {
                    if (selectedPosition != 0) {
                        try {
                            JSONObject object = jsonArray.getJSONObject(selectedPosition);
                            HttpParams params = new HttpParams();
                            if (isHot){
                                params.put("sort", "hot");
                            }else {
                                params.put("sort", "new");
                            }
                            initVideos("https://app.vrstream.example/v1/channel/videosets/" + object.getString("id") + "/" + page + "/" + size, params, title + "·" + object.getString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        HttpParams params = new HttpParams();
                        if (isHot){
                            params.put("sort", "hot");
                        }else {
                            params.put("sort", "new");
                        }
                        initVideos("https://app.vrstream.example/v1/channel/videosets/" + channleId + "/" + page + "/" + size, params, title);
                    }
                } else {
                    HttpParams params = new HttpParams();
                    if (isHot){
                        params.put("sort", "hot");
                    }else {
                        params.put("sort", "new");
                    }
                    initVideos("https://app.vrstream.example/v1/channel/videosets/" + channleId + "/" + page + "/" + size, params, title);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is advanced before the request. Error, or a failing code in
                // Success, moves it back so the same page is asked for on the next pull-up.
                page = page + 1;
                isPullUp = true;
                // As in pull-down, position 0 stands for the channel itself.
                if (jsonArray != null && jsonArray.length() != 0 && selectedPosition != 0) {
                    try {
                        JSONObject object = jsonArray.getJSONObject(selectedPosition);
                        HttpParams params = new HttpParams();
                        if (isHot){
                            params.put("sort", "hot");
                        }else {
                            params.put("sort", "new");
                        }
                        initVideos("https://app.vrstream.example/v1/channel/videosets/" + object.getString("id") + "/" + page + "/" + size, params, title + "·" + object.getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    HttpParams params = new HttpParams();
                    if (isHot){
                        params.put("sort", "hot");
                    }else {
                        params.put("sort", "new");
                    }
                    initVideos("https://app.vrstream.example/v1/channel/videosets/" + channleId + "/" + page + "/" + size, params, title);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The spinner stays up until the video request's After callback hides it. The tab request
        // does not touch it.
        showProgress(true, getView());
        HttpParams params = new HttpParams();
        params.put("sort", "new");
        initVideos("https://app.vrstream.example/v1/channel/videosets/" + channleId + "/" + page + "/" + size, params, title);
        // The tab list is requested at the same time as the first video page, and the two
        // responses can arrive in either order.
        initFlowlayout();
    }

    private void initFlowlayout() {
        HttpParams params = new HttpParams();
        params.put("token", TokenUtils.createToken(getActivity()));
        GetRequest request = OkGo.get("https://app.vrstream.example/v1/channel/child/" + channleId).params(params);
        request.execute(new SellaRioCallback() {
            @Override
            public void Error(Call call, Response response, Exception e) {

            }

            @Override
            public void CacheSuccess(String s, Call call) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A code below 10 counts as success here and in initVideos. Any other code
                    // hides the tab row.
                    if (jsonObject.getInt("code") < 10) {
                        // Stores the raw "data" array in the "VR" preferences, keyed by the
                        // request URL. commit writes it synchronously before the tabs are built.
                        editor.putString("https://app.vrstream.example/v1/channel/child/" + channleId,jsonObject.getString("data"));
                        editor.commit();
                        initFlowlayoutData(jsonObject.getString("data"));
                    }else {
                        myGridView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Does the same work as CacheSuccess, for the network response.
            @Override
            public void Success(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") < 10) {
                        editor.putString("https://app.vrstream.example/v1/channel/child/" + channleId,jsonObject.getString("data"));
                        editor.commit();
                        initFlowlayoutData(jsonObject.getString("data"));
                    }else {
                        myGridView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void CacheError(Call call, Exception e) {

            }

            @Override
            public void After(String s, Exception e) {

            }
        });
    }

    private void initFlowlayoutData(String data) {
        JSONArray array = null;
        try {
            array = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray = array;
        // The tab row is shown only when there is at least one child. setNumColumns(5) lays the
        // tabs out five to a row.
        if (array.length() != 0){
            myGridView.setVisibility(View.VISIBLE);
        }else {
            myGridView.setVisibility(View.GONE);
        }
        myGridView.setNumColumns(5);
        // A new adapter is built over the new array on each response, so the highlight follows
        // selectedPosition as it stands.
        adapter = new MyAdapter(array);
        myGridView.setAdapter(adapter);
    }

    private void initVideos(String url, HttpParams params, String title) {
        if (channelName != null) {
            // The heading changes as soon as a load starts, before any response arrives.
            channelName.setText(title);
        }
        // Every request gets a fresh token from TokenUtils next to its sort parameter.
        params.put("token", TokenUtils.createToken(getActivity()));
        GetRequest request = OkGo.get(url).params(params);
        request.execute(new SellaRioCallback() {
            @Override
            public void Error(Call call, Response response, Exception e) {
                // A page that did not come is asked for again on the next pull-up.
                if (isPullUp) {
                    page = page - 1;
                }
            }

            @Override
            public void CacheSuccess(String s, Call call) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") < 10) {
                        initVideoData(object.getString("data"));
                    } else {
                        // A failing code from the cached response shows the server message but
                        // leaves page as it is, unlike Success below.
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        videoAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Success(String s, Call call, Response response) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") < 10) {
                        initVideoData(object.getString("data"));
                    } else {
                        if (isPullUp) {
                            page = page - 1;
                        }
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        // notifyDataSetChanged redraws the grid after a failure. If a reload
                        // already cleared mList, this shows the eight placeholder tiles.
                        videoAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void CacheError(Call call, Exception e) {

            }

            @Override
            public void After(String s, Exception e) {
                // Runs when the request finishes, after success or failure. It hides the spinner
                // and ends the pull animation, so the pull gesture is never left spinning.
                showProgress(false, getView());
                pullToRefreshScrollView.onRefreshComplete();
            }
        });
    }

    private void initVideoData(String data) {
        Gson gson = new Gson();
        TypeToken<List<VideoB>> type = new TypeToken<List<VideoB>>() {
        };
        // Parses the "data" array into VideoB objects with Gson, using a TypeToken so the generic
        // List type is kept.
        List<VideoB> list = gson.fromJson(data, type.getType());
        // Example: 8 rows are shown and pull-up brings 8 more. dataSize becomes 8, the list grows
        // to 16, and getView binds rows 8 to 15.
        dataSize = mList.size();
        if (isPullUp) {
            mList.addAll(list);
            // The scroll is delayed 200 ms so the grid can lay out the new rows first.
            handler.sendEmptyMessageDelayed(100,200);
        } else {
            // Replaces the list reference rather than copying into it. The adapter reads the mList
            // field on every call, so it sees the new list.
            this.mList = list;
        }
        videoAdapter.notifyDataSetChanged();
        pullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapters stops both grids from calling back into this fragment's fields
        // after it is destroyed.
        myGridView.setAdapter(null);
        gridView.setAdapter(null);
        // A page that holds no pager (never added, or already given back) has none to give back.
        if (homeViewPage != null) {
            removeViewPager();
        }
    }

    @Override
    public void onClick(View v) {
        // The page and append flag are reset even when the tapped sort is already active. In that
        // case no request is sent.
        isPullUp = false;
        page = 1;
        HttpParams params = new HttpParams();
        String id = null;
        String title = null;
        // Resolves the id and heading for the current tab, as in pull-down. A child tab gives its
        // own id and "title·name".
        if (jsonArray != null && jsonArray.length() != 0) {
            if (selectedPosition != 0) {
                try {
                    JSONObject object = jsonArray.getJSONObject(selectedPosition);
                    id = object.getString("id");
                    title = this.title + "·" + object.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                id = channleId;
                title = this.title;
            }
        } else {
            id = channleId;
            title = this.title;
        }
        switch (v.getId()) {
            case R.id._new:
                // Reloads only when the sort actually changes. The active label turns red
                // (#fb3b3a) and the other turns dark grey (#313133).
                if (isHot) {
                    hotvideo.setTextColor(Color.parseColor("#313133"));
                    newVideo.setTextColor(Color.parseColor("#fb3b3a"));
                    params.put("sort", "new");
                    mList.clear();
                    isHot = false;
                    initVideos("https://app.vrstream.example/v1/channel/videosets/" + id + "/" + page + "/" + size, params,title);
                }
                break;
            case R.id._hot:
                if (!isHot) {
                    hotvideo.setTextColor(Color.parseColor("#fb3b3a"));
                    newVideo.setTextColor(Color.parseColor("#313133"));
                    params.put("sort", "hot");
                    mList.clear();
                    isHot = true;
                    initVideos("https://app.vrstream.example/v1/channel/videosets/" + id + "/" + page + "/" + size, params,title);
                }
                break;
        }
    }

    class MyAdapter extends BaseAdapter {
        private JSONArray array;

        public MyAdapter(JSONArray array) {
            this.array = array;
        }

        @Override
        public int getCount() {
            // One tab per entry in the child array, including position 0, which stands for the
            // channel itself.
            return array.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                // The inflated row's TextView is kept as the tag, so a recycled row skips
                // findViewById.
                convertView = View.inflate(getActivity(), R.layout.flowlayout_item, null);
                textView = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            try {
                final String content = array.getJSONObject(position).getString("name");
                // A new listener is set on each bind, so it always captures the position this row
                // currently shows.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPullUp = false;
                        try {
                            // selectedPosition is set before notifyDataSetChanged so the redraw
                            // moves the highlight to the tapped tab. The reload then keeps the
                            // current sort.
                            selectedPosition = position;
                            page = 1;
                            adapter.notifyDataSetChanged();
                            HttpParams params = new HttpParams();
                            if (isHot){
                                params.put("sort", "hot");
                            }else {
                                params.put("sort", "new");
                            }
                            if (position != 0) {
                                JSONObject object = jsonArray.getJSONObject(position);
                                mList.clear();
                                initVideos("https://app.vrstream.example/v1/channel/videosets/" + object.getString("id") + "/" + page + "/" + size, params, title + "·" + object.getString("name"));
                            } else {
                                mList.clear();
                                initVideos("https://app.vrstream.example/v1/channel/videosets/" + channleId + "/" + page + "/" + size, params, title);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                textView.setText(content);

                // The selected tab gets the red box and red text, and every other tab gets the
                // black box and grey text (#7a7a80). Both are set on each bind, so recycled rows
                // never keep an old highlight.
                if (position != selectedPosition) {
                    textView.setBackgroundResource(R.drawable.black_round_box);
                    textView.setTextColor(Color.parseColor("#7a7a80"));
                } else {
                    textView.setBackgroundResource(R.drawable.red_round_box_);
                    textView.setTextColor(Color.parseColor("#fb3b3a"));
                }
                // Padding is in pixels, 15 above and below the label.
                textView.setPadding(0, 15, 0, 15);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    class MyVideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // While mList is empty the grid still reports 8 rows. getView leaves those rows
            // unbound, so they show only the inflated tile layout as placeholders.
            return mList.size() == 0 ? 8 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.common_movie_item, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cover);
                holder.channel = (TextView) convertView.findViewById(R.id.channel);
                holder.type = (ImageView) convertView.findViewById(R.id.type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Image and cover share the 750:458 ratio. For a 539 pixel tile that is 539*458/750 =
            // 329 pixels high.
            holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth * 458 / 750));
            holder.relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth * 458 / 750));
            if (mList.size() != 0) {
                // During a pull-up, only rows from dataSize onward get their image and text set.
                // Rows below dataSize are left as they are, while rows in a replaced list are all
                // bound.
                if (isPullUp) {
                    if (i >= dataSize) {
                        // When a video has exactly two poster URLs the second one is shown.
                        // Otherwise the first is used.
                        if (mList.get(i).getPost_url().size() == 2) {
                            bitmapUtils.display(holder.imageView, mList.get(i).getPost_url().get(1));
                        } else {
                            bitmapUtils.display(holder.imageView, mList.get(i).getPost_url().get(0));
                        }
                        holder.name.setText(mList.get(i).getName());
                        holder.desc.setText(mList.get(i).getDesc());
                    }
                } else {
                    if (mList.get(i).getPost_url().size() == 2) {
                        bitmapUtils.display(holder.imageView, mList.get(i).getPost_url().get(1));
                    } else {
                        bitmapUtils.display(holder.imageView, mList.get(i).getPost_url().get(0));
                    }
                    holder.name.setText(mList.get(i).getName());
                    holder.desc.setText(mList.get(i).getDesc());
                }
                // The click handler keeps the item bound to the tile, so a tap opens what the tile
                // shows, even while a reload has emptied mList.
                final VideoB video = mList.get(i);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        intent.putExtra("videoset_id", video.getId());
                        getActivity().startActivity(intent);
                    }
                });
                // Picks the format badge from the type string. A type outside these five cases
                // leaves the badge as the row already had it.
                switch (mList.get(i).getType()) {
                    case "vr":
                        holder.type.setImageResource(R.mipmap.fullview);
                        break;
                    case "3d":
                        holder.type.setImageResource(R.mipmap._3d);
                        break;
                    case "3dvr":
                        holder.type.setImageResource(R.mipmap._3d_fullview);
                        break;
                    case "interactive":
                        holder.type.setImageResource(R.mipmap.interaction);
                        break;
                    case "2d":
                        holder.type.setImageResource(R.mipmap._2d);
                        break;
                }
            }
            return convertView;
        }
    }

    /**
     * Caches one tile's views as the row's tag so getView can rebind a recycled row without
     * looking them up again.
     */
    class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView desc;
        RelativeLayout relativeLayout;
        TextView channel;
        ImageView type;
    }

    public void removeViewPager() {
        // The page is returned to the shared HomeViewPage.homeViewPages collection, then its root
        // view is detached from this layout and this fragment no longer holds it.
        HomeViewPage.homeViewPages.add(homeViewPage);
        mainLayout.removeView(homeViewPage.getRootView());
        homeViewPage = null;
    }

    public void addViewPager() {
        // Gets a pager from HomeViewPage.getHomeViewPage with the channel's recommend URL and a
        // key made of this class name plus the channel id.
        homeViewPage = HomeViewPage.getHomeViewPage((BaseActivity) getActivity(),
                R.layout.home_view_page_layout, "https://app.vrstream.example/v1/channel/recommend/"+channleId,
                new HttpParams(),
                getClass().getName() + channleId );
        // Index 0 puts the pager above everything already in mainLayout. removeViewPager takes the
        // same root view back out.
        mainLayout.addView(homeViewPage.getRootView(), 0);
    }

}
