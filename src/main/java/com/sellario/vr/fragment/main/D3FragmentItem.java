/*
 * Shows one category page of the 3D channel: an optional banner pager on top, a thin divider, and
 * a three-column poster grid filled page by page from the videosets endpoint, sorted by "new" or
 * "hot". initView reads id and title from arguments, sizes image loading to a third of the screen,
 * wires pull-down to reload page 1 and pull-up to fetch the next page, then requests the first
 * "new" page. The getNetData callback replaces or appends to hotList or newList and swaps that
 * list into MyAdapter. The banner is taken from HomeViewPage in addViewPager and handed back to
 * its shared homeViewPages list in removeViewPager, which D3Fragment's pager calls as pages are
 * created and destroyed.
 */
package com.sellario.vr.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.logsdk.Log;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sellario.vr.BaseActivity;
import com.sellario.vr.DetailActivity;
import com.sellario.vr.R;
import com.sellario.vr.bean.Video3DBean;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.pageview.homeitemview.HomeViewPage;
import com.sellario.vr.tools.AliyunLogUtils;
import com.sellario.vr.tools.TokenUtils;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class D3FragmentItem extends LazyFragment implements View.OnClickListener {
    public PullToRefreshScrollView scrollView;
    public BitmapUtils bitmapUtils;
    public GridView grid_3d;
    public MyAdapter adapter;
    public TextView tv_3d_title, tv_zuixin, tv_zuire;
    public List<Video3DBean.Data> hotList;
    public List<Video3DBean.Data> newList;
    public String newResult;// 最新结果
    public String hotResult;// 最热结果
    public String title;
    public String id;
    HomeViewPage homeViewPage;// home视频
    LinearLayout mainLayout;
    public int imageWidth;
    private int displayWidth;
    /**
     * True while the current load came from a pull-up; getView then rebinds only rows at or past
     * dataSize.
     */
    private boolean isPullUp = false;
    /**
     * Size of the active list before the latest append, 0 after a first-page load, read by getView
     * to skip rows that are already bound.
     */
    private int dataSize = -1;
    /**
     * False selects the "new" sort and true selects "hot"; it also decides which button is
     * highlighted.
     */
    private boolean hotOrNew = false;// 默认为新

    private void maidian(String id) {
        Log log = AliyunLogUtils.createLog(getActivity());
        log.PutContent("operation", "1003");
        log.PutContent("action", "click");
        log.PutContent("page", "channel");
        log.PutContent("channel_id", id);

        AliyunLogUtils.postLog(log, "app-main");
    }

    public boolean isLoadingMore = false;

    /**
     * Next or current page number; pull-up increments it before the request and failure paths roll
     * it back by one.
     */
    public int page = 1;

    @Override
    public void initView(View view) {
        title = getArguments().getString("title");
        id = getArguments().getString("id");
        maidian(id);
        displayWidth = Utils.getDisplayWidth(getActivity());
        // Three equal columns with room for dividers: a 1080-pixel screen gives (1080 - 3) / 3 =
        // 359.
        imageWidth = (displayWidth - 3) / 3;
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configMemoryCacheEnabled(false);
        // Decodes at half the displayed size with a 250:370 poster ratio; for width 359 the limit
        // is 179 by 265.
        bitmapUtils.configDefaultBitmapMaxSize((imageWidth / 2), (imageWidth * 370 / 250) / 2);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.default_3d);
        bitmapUtils.configThreadPoolSize(10);
        mainLayout = (LinearLayout) view.findViewById(R.id.linear_3d);
        // D3Fragment's item bundles carry no "type", so those pages get their banner only when the
        // pager calls addViewPager.
        if ("3d".equals(getArguments().getString("type"))) {
            addViewPager();
        }
        addLineBackGround();
        scrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.detailscrollview);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {

                // A missing connection only shows a toast; the request below is still sent.
                if (!Utils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
                }
                isPullUp = false;

                if (homeViewPage != null) {
                    homeViewPage.refreshView();
                }

                // Pull-down resets the field to 1 inside the argument and reloads the first page
                // in the active sort.
                getNetData(id, page = 1, 12, hotOrNew ? "hot" : "new");
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                isPullUp = true;

                if (homeViewPage != null) {
                    homeViewPage.refreshView();
                }

                // Pre-increment moves the field to the next page before requesting it; Error or an
                // error code moves it back.
                getNetData(id, ++page, 12, hotOrNew ? "hot" : "new");
            }
        });
        grid_3d = (GridView) view.findViewById(R.id.grid_3d);

        grid_3d.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
                true, true));
        grid_3d.setFocusable(false);
        adapter = new MyAdapter(new ArrayList<Video3DBean.Data>());
        grid_3d.setAdapter(adapter);
        tv_3d_title = (TextView) view.findViewById(R.id.tv_3d_title);
        tv_3d_title.setText(title);
        tv_zuixin = (TextView) view.findViewById(R.id.tv_zuixin);// 最新
        tv_zuire = (TextView) view.findViewById(R.id.tv_zuire);// 最热
        tv_zuixin.setOnClickListener(this);
        tv_zuire.setOnClickListener(this);
        setTextHotOrNew(hotOrNew);
        showProgress(true, view);
        // 默认显示最新的数据
        getNetData(id, page, 12, "new");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zuixin:
                isLoadingMore = false;
                // The request is only sent when the sort actually changes; tapping the already
                // active button only recolors it.
                if (hotOrNew) {
                    getNetData(id, page = 1, 12, "new");
                }
                hotOrNew = false;
                setTextHotOrNew(hotOrNew);
                break;
            case R.id.tv_zuire:
                isLoadingMore = false;
                if (!hotOrNew) {
                    getNetData(id, page = 1, 12, "hot");
                }
                hotOrNew = true;
                setTextHotOrNew(hotOrNew);
                break;
            default:
                break;
        }
    }

    /**
     * Any message scrolls the list 200 pixels down, used to reveal rows appended by a pull-up.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scrollView.getRefreshableView().smoothScrollBy(0, 200);
        }
    };

    private void addLineBackGround() {
        View view = new View(getActivity());
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.getDisplayWidth(getActivity()) / 70));
        view.setAlpha(0.2f);
        view.setBackgroundColor(Color.parseColor("#c4c4cc"));
        // Index 1 needs at least one child already in the layout; a banner added later at index 0
        // ends up above the divider.
        mainLayout.addView(view, 1);
    }

    /**
     * Requests one page of num items for category id in the given sort; a null id sends nothing
     * and leaves isLoadingMore unchanged.
     */
    public void getNetData(String id, final int page, int num, final String type) {
        if (id != null) {
            isLoadingMore = true;

            // The path carries category id, page number and page size, e.g. id/2/12 for the second
            // page of twelve.
            String url = "https://app.streamsite.example/v1/channel/videosets/"
                    + id + "/" + page + "/" + num;
            HttpParams hp = new HttpParams();
            hp.put("token", TokenUtils.createToken(getActivity()));
            hp.put("sort", type);

            OkGo.get(url).params(hp).cacheMode(CacheMode.NO_CACHE).execute(new SellaRioCallback() {

                @Override
                public void Success(String s, Call call, Response response) {

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // A code above 10 is an error; exactly 10 passes here but fails the
                        // below-10 checks, so the lists stay unchanged.
                        if (jsonObject.getInt("code") > 10) {
                            isLoadingMore = false;
                            // A page that did not come is asked for again on the next pull-up.
                            if (page > 1) {
                                D3FragmentItem.this.page = page - 1;
                            }
                            scrollView.onRefreshComplete();
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON is only logged and still handed to Gson below.
                        e.printStackTrace();
                    }

                    if (type.equals("hot")) {
                        hotResult = s;
                        Video3DBean video3DBean = new Gson().fromJson(s, Video3DBean.class);
                        if (video3DBean.getCode() < 10) {
                            if (hotList != null) {
                                // Records the current size as the append boundary; with 12 rows
                                // shown and 12 new ones, rows 12 to 23 are bound.
                                dataSize = hotList.size();
                            } else {
                                hotList = new ArrayList<Video3DBean.Data>();
                            }
                            // Page 1 replaces the list with the response and resets the boundary
                            // so all rows rebind; later pages append.
                            if (page < 2) {
                                dataSize = 0;
                                hotList = video3DBean.getData();
                            } else {
                                hotList.addAll(video3DBean.getData());
                            }
                            // The adapter normally exists; a new one is only built when the grid
                            // holds no adapter.
                            if (adapter != null && grid_3d.getAdapter() != null) {
                                adapter.setmList(hotList);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new MyAdapter(hotList);
                                grid_3d.setAdapter(adapter);
                            }
                        }
                        isLoadingMore = false;
                    } else {
                        newResult = s;
                        Video3DBean video3DBean = new Gson().fromJson(s, Video3DBean.class);
                        if (video3DBean.getCode() < 10) {
                            if (newList != null) {
                                dataSize = newList.size();
                            } else {
                                newList = new ArrayList<Video3DBean.Data>();
                            }
                            if (page < 2) {
                                dataSize = 0;
                                newList = video3DBean.getData();
                            } else {
                                newList.addAll(video3DBean.getData());
                            }


                            if (adapter != null && grid_3d.getAdapter() != null) {
                                adapter.setmList(newList);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new MyAdapter(newList);
                                grid_3d.setAdapter(adapter);
                            }

                        }
                        isLoadingMore = true;
                    }
                    scrollView.onRefreshComplete();
                    // After appending a later page, the list scrolls a little 200 ms later so new
                    // rows come into view.
                    if (page > 1) {
                        handler.sendEmptyMessageDelayed(100, 200);
                    }

                }

                @Override
                public void After(String s, Exception e) {
                    // Hides the progress indicator and stops the pull animation for this request.
                    showProgress(false, getView());
                    isLoadingMore = true;
                    scrollView.onRefreshComplete();
                    showProgress(false, getView());
                }

                @Override
                public void CacheSuccess(String s, Call call) {

                }

                @Override
                public void CacheError(Call call, Exception e) {

                }

                @Override
                public void Error(Call call, Response response, Exception e) {
                    // The failed page is given back so the next pull-up requests it again.
                    if (page > 1) {
                        D3FragmentItem.this.page = page - 1;
                    }
                }

            });

        }
    }

    public void setTextHotOrNew(boolean flag) {

        // The button for the active sort gets the first color and the other button the second.
        if (flag) {
            tv_zuire.setTextColor(0xfff50000);
            tv_zuixin.setTextColor(0xff7a7a80);
        } else {
            tv_zuire.setTextColor(0xff7a7a80);
            tv_zuixin.setTextColor(0xfff50000);
        }
    }

    private void setType(ImageView imageView, String type) {
        if ("3d".equals(type)) {
            imageView.setImageResource(R.mipmap.d3jiaobiao_03);
        } else {
            // Cleared explicitly because recycled cells may still show the badge of a previous
            // "3d" item.
            imageView.setImageDrawable(null);
        }
    }

    class MyAdapter extends BaseAdapter {

        private List<Video3DBean.Data> mList;

        public List<Video3DBean.Data> getmList() {
            return mList;
        }

        public void setmList(List<Video3DBean.Data> mList) {
            this.mList = mList;
        }

        public MyAdapter(List<Video3DBean.Data> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // An empty list reports twelve cells, so the grid shows twelve unbound placeholder
            // cells before data arrives.
            return mList.size() == 0 ? 12 : mList.size();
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Cells are recycled: a new view is inflated and its child views cached in a
            // ViewHolder only when none is passed in.
            if (view == null) {
                holder = new ViewHolder();
                view = (LayoutInflater.from(getActivity()).inflate(
                        R.layout.movie_3d_item, null));
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.type = (ImageView) view.findViewById(R.id.type);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (mList.size() != 0) {
                // During a pull-up, rows below dataSize keep their current image and name and are
                // not reloaded.
                if (isPullUp) {
                    if (i >= dataSize) {
                        bitmapUtils.display(holder.imageView, mList.get(i).getVertical_post());
                        holder.name.setText(mList.get(i).getName());
                    }
                } else {
                    bitmapUtils.display(holder.imageView, mList.get(i).getVertical_post());
                    holder.name.setText(mList.get(i).getName());
                }
                setType(holder.type, mList.get(i).getType());
                // Every poster uses the column width and a 250:370 ratio, e.g. 359 by 531 pixels.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth * 370 / 250);
                holder.imageView.setLayoutParams(lp);
                //跳详情
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        // The listener captures position i, so it opens the item at that index in
                        // the list held when the click happens.
                        intent.putExtra("videoset_id", mList.get(i).getId());
                        intent.putExtra("type", mList.get(i).getType());
                        getActivity().startActivity(intent);
                    }
                });

            }

            return view;
        }

    }

    class ViewHolder {
        ImageView imageView;// 封面
        TextView name;// 标题
        ImageView type;//类型
    }

    /**
     * Needs a banner to be present; the banner goes back to HomeViewPage's shared list and its
     * view leaves the layout.
     */
    public void removeViewPager() {
        HomeViewPage.homeViewPages.add(homeViewPage);
        mainLayout.removeView(homeViewPage.getRootView());
        homeViewPage = null;
    }

    public void addViewPager() {
        // The last argument, class name plus category id, gives each category its own banner key.
        homeViewPage = HomeViewPage.getHomeViewPage(
                (BaseActivity) getActivity(),
                R.layout.home_view_page_layout,
                "https://app.streamsite.example/v1/channel/recommend/" + id,
                new HttpParams(),
                getClass().getName() + id);
        // Index 0 places the banner above the divider and the grid.
        mainLayout.addView(homeViewPage.getRootView(), 0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A page that holds no pager (never added, or already given back) has none to give back.
        if (homeViewPage != null) {
            removeViewPager();
        }
        // Detaching the adapter drops the grid's link to the poster list and its cell views.
        grid_3d.setAdapter(null);
    }

}
