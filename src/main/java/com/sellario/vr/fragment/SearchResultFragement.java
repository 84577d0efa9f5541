/*
 * Shows search results for the text in SearchActivity's edit field as a grid that loads further
 * pages when pulled from the bottom. onCreateView sets up the grid, adapter and image loader,
 * reads the keyword once and loads page 1; each pull raises page and calls loadPage again.
 * loadPage records the keyword in the history table and requests that page. Cached and network
 * answers both go to setData, which swaps that page's rows in mList and refreshes the adapter,
 * while Error steps page back if nothing arrived. Tapping a cell opens DetailActivity with the
 * row's id and type.
 */
package com.sellario.vr.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sellario.vr.DetailActivity;
import com.sellario.vr.R;
import com.sellario.vr.SearchActivity;
import com.sellario.vr.bean.SearchHistoryBean;
import com.sellario.vr.bean.VideoB;
import com.sellario.vr.net.SellaRioCallback;
import com.sellario.vr.tools.TokenUtils;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.DbException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果的展示界面
 */

public class SearchResultFragement extends BaseFragment {
    private PullToRefreshGridView gridView;
    private String keyword;
    /**
     * Page number used as the last segment of the request path; starts at 1.
     */
    private int page = 1;
    /** How many results were shown before the page being loaded; its answers replace what follows. */
    private int pageStart;
    /**
     * Every shown row in page order. The adapter reads it directly, so each change is followed by
     * a notify call.
     */
    private List<VideoB> mList;
    /**
     * Half the screen width after subtracting 2 pixels, using integer division; for example, 1080
     * gives 539. Each cell's poster is this wide and 3/5 as tall.
     */
    private int imageWidth;
    private BitmapUtils bitmapUtils;
    private MyGridAdapter adapter;
    private ImageView no_search;
    private TextView no_resource;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.search_reasult_layout, null);
        imageWidth = (Utils.getDisplayWidth(getActivity()) - 2) / 2;
        // 这个地方就是图片加载
        bitmapUtils = new BitmapUtils(getActivity());
        bitmapUtils.configDefaultLoadingImage(R.mipmap.default_pic);
        bitmapUtils.configThreadPoolSize(15);
        mList = new ArrayList<>();
        // 没有搜索的时候显示内容
        no_search = (ImageView) view.findViewById(R.id.no_search);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.gridview);
        // 进度条
        showProgress(true, view);
        // Only pulling from the end is enabled, so there is no refresh from the top; a pull at the
        // bottom loads the next page.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        no_resource = (TextView) view.findViewById(R.id.no_resource);
        gridView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        gridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        gridView.getLoadingLayoutProxy(false, true).setReleaseLabel("加载更多");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), DetailActivity.class);
                // Passes the tapped row's id and type as extras, reading mList by the grid
                // position.
                i.putExtra("videoset_id", mList.get(position).getId());
                i.putExtra("type", mList.get(position).getType());
                startActivity(i);
            }
        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // The page number goes up before the request is sent. A failed load that brought
                // no rows takes it back, so the next pull asks for that page again.
                page++;
                loadPage();
            }
        });
        adapter = new MyGridAdapter();
        gridView.setAdapter(adapter);
        // The keyword is read once from SearchActivity's static editText, so later edits do not
        // change this fragment's requests.
        keyword = SearchActivity.editText.getText().toString().trim();
        loadPage();
        return view;
    }

    private void loadPage() {
        // Records the row count before this page so setData replaces only what this page adds. For
        // example, with 20 rows shown, page 2 gets pageStart 20; its cached answer grows mList to
        // 40, and its network answer first cuts rows 20 to 39, then appends.
        pageStart = mList.size();
        // 请求网络数据
        SearchHistoryBean bean = new SearchHistoryBean();
        bean.setId(keyword);
        try {
            // Every load, later pages included, saves the keyword as the row's id through
            // saveOrUpdate. A failure is only logged, and the request still goes out.
            db.saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
        HttpParams params = new HttpParams();
        params.put("token", TokenUtils.createToken(getActivity()));
        // The keyword is encoded, so spaces, slashes, question marks and hashes stay in it.
        GetRequest request = OkGo.get("https://api.vrapp.example/v1/search/" + Uri.encode(keyword) + "/" + page).params(params);
        request.execute(new SellaRioCallback() {
            @Override
            public void CacheSuccess(String s, Call call) {
                setData(s);
            }

            @Override
            public void Success(String s, Call call, Response response) {
               setData(s);
            }

            @Override
            public void After(String s, Exception e) {
                showProgress(false, view);
            }

            @Override
            public void Error(Call call, Response response, Exception e) {
                if (getActivity() == null) {
                    return;
                }
                // Example: page 3 fails with mList still at pageStart 40, so page goes back to 2.
                // If the cached answer had already added rows, page stays at 3. Page 1 is never
                // stepped back.
                if (page > 1 && mList.size() == pageStart) {
                    page--;
                }
                // Ends the loading animation so the grid can be pulled again.
                gridView.onRefreshComplete();
                Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void CacheError(Call call, Exception e) {

            }
        });
    }

    private void setData(String s) {
        if (getActivity() == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.getInt("code") < 10) {
                Gson gson = new Gson();
                // Parses the "data" field as a list of VideoB.
                List<VideoB> list = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<VideoB>>() {
                }.getType());
                // Page 1 replaces the list, and later pages are appended to it; a page's network
                // answer replaces the rows its cached answer added.
                mList.subList(pageStart, mList.size()).clear();
                mList.addAll(list);
                // With an empty result list the "no resource" text shows and the adapter is
                // notified too, so no earlier rows stay on screen.
                if (mList.size() == 0) {
                    no_resource.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    no_resource.setVisibility(View.GONE);
                    initGridView(); //设置gridview
                }
            } else {
                // On a non-success code, the no-search image shows only if no rows are on screen,
                // and the server's message is shown as a toast.
                if (mList.size() == 0) {
                    no_search.setVisibility(View.VISIBLE);
                } else {
                    no_search.setVisibility(View.GONE);
                }
                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
            // Ends the pull-to-load animation; a body that cannot be read ends it below.
            gridView.onRefreshComplete();
        } catch (JSONException e) {
            e.printStackTrace();
            gridView.onRefreshComplete();
        }
    }

    private void initGridView() {
        // setData calls this only when rows are present, so in that path the no-search image is
        // hidden.
        if (mList.size() == 0) {
            no_search.setVisibility(View.VISIBLE);
        } else {
            no_search.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Cells are built straight from mList by position.
     */
    class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // A recycled cell keeps its holder in the tag, so the child lookups happen once per
            // inflated cell.
            if (convertView == null) {
                holder = new MyViewHolder();
                convertView = View.inflate(getActivity(), R.layout.common_movie_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.type = (ImageView) convertView.findViewById(R.id.type);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // The params are changed in place on each bind; the cast needs the image's parent in
            // the item layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (holder.image.getLayoutParams());
            layoutParams.width = imageWidth;
            // Example: imageWidth 539 gives height 323 and a name width cap of 359, both by
            // integer division.
            layoutParams.height = imageWidth * 3 / 5;
            holder.name.setMaxWidth(imageWidth * 2 / 3);
            // With exactly two poster URLs the second one is shown; otherwise the first is, so
            // each row needs at least one URL.
            if (mList.get(position).getPost_url().size() == 2) {
                bitmapUtils.display(holder.image, mList.get(position).getPost_url().get(1));
            } else {
                bitmapUtils.display(holder.image, mList.get(position).getPost_url().get(0));
            }
            holder.name.setText(mList.get(position).getName());
            holder.desc.setText(mList.get(position).getDesc());
            // Maps each known type string to its badge icon.
            switch (mList.get(position).getType()) {
                case "vr":
                    holder.type.setImageResource(R.mipmap.fullview);
                    break;
                case "3dvr":
                    holder.type.setImageResource(R.mipmap._3d_fullview);
                    break;
                case "3d":
                    holder.type.setImageResource(R.mipmap._3d);
                    break;
                case "2d":
                    holder.type.setImageResource(R.mipmap._2d);
                    break;
                case "interactive":
                    holder.type.setImageResource(R.mipmap.interaction);
                    break;
            }
            return convertView;
        }

        /**
         * Holds the four child views of one inflated cell so getView does not search for them
         * again.
         */
        class MyViewHolder {
            ImageView image;
            TextView name;
            ImageView type;
            TextView desc;
        }
    }
}
