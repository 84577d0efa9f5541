/*
 * Fills a grid with brand channels. init builds an adapter over mList, wires the back button and
 * taps, and asks for the channel list. show() replaces mList with the parsed list and notifies the
 * adapter. Each cell shows its channel's first media poster and name, plus the logo cropped to a
 * circle. A tap passes the PGCBean at that position to the detail screen.
 */
package com.sellario.vr;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.sellario.vr.bean.PGCBean;
import com.sellario.vr.imageView.CircleTransform;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import it.sephiroth.android.library.picasso.Picasso;

/**
 * 品牌专区: every brand channel in the cells the home page shows, each opening
 * UserChannelDetialActivity with its PGCBean.
 */
public class UserChannelActivity extends BaseActivity {

    /**
     * Read by the adapter and the click listener and rewritten by show(), all on the UI thread.
     */
    private final List<PGCBean> mList = new ArrayList<>();
    private BaseAdapter adapter;
    private BitmapUtils bitmapUtils;

    @Override
    public int getLayoutId() {
        return R.layout.activity_grid;
    }

    @Override
    public void getIntentData(Intent intent) {
    }

    @Override
    public void init() {
        findViewById(R.id.left_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.brand_channels);
        bitmapUtils = new BitmapUtils(this);
        // The adapter reads mList directly, so it must be notified after every change.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int i) {
                return mList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Reuses a recycled cell and inflates only when there is none.
                if (convertView == null) {
                    convertView = View.inflate(UserChannelActivity.this, R.layout.brand_prefecture_item, null);
                }
                PGCBean pgcBean = mList.get(i);
                // Needs each channel's medias list and that media's post_url list to be non-empty,
                // since both use get(0).
                bitmapUtils.display((ImageView) convertView.findViewById(R.id.image), pgcBean.getMedias().get(0).getPost_url().get(0));
                ((TextView) convertView.findViewById(R.id.name)).setText(pgcBean.getMedias().get(0).getName());
                // fit() scales the logo to the view's size, and CircleTransform crops it to a
                // circle.
                Picasso.with(UserChannelActivity.this).load(pgcBean.getLogo()).transform(new CircleTransform()).fit()
                        .into((ImageView) convertView.findViewById(R.id.image_pgc));
                ((TextView) convertView.findViewById(R.id.pgc_name)).setText(pgcBean.getTitle());
                return convertView;
            }
        };
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        // PGCBean is Serializable, so the whole object, with its nested medias, can travel as an
        // Intent extra.
        gridView.setOnItemClickListener((parent, view, i, id) ->
                startActivity(new Intent(this, UserChannelDetialActivity.class).putExtra("PGCBean", mList.get(i))));
        getAndShow("https://app.vrstream.example/v1/recommend/pgc/all");
    }

    @Override
    public void show(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // On codes below 10 the list is cleared before it is filled, so reloading does not
            // duplicate channels.
            if (jsonObject.getInt("code") < 10) {
                mList.clear();
                // The TypeToken keeps the generic List<PGCBean> type, which Gson needs to build
                // PGCBean elements.
                mList.addAll(new Gson().<List<PGCBean>>fromJson(jsonObject.getString("data"), new TypeToken<List<PGCBean>>() {
                }.getType()));
                adapter.notifyDataSetChanged();
            } else {
                showToast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            // On a parse error the old list stays on screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.left_back) {
            finish();
        }
    }
}
