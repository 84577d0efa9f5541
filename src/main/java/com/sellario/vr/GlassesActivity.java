/*
 * Lists the VR glasses catalogue in a grid. init builds the adapter over mList and requests the
 * catalogue through getAndShow. show refills mList and notifies the adapter when an answer
 * succeeds.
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
import com.lidroid.xutils.BitmapUtils;
import com.sellario.vr.bean.GlassInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 眼镜商城: the VR glasses on offer, from the glasses catalogue, each with its picture and name.
 */
public class GlassesActivity extends BaseActivity {

    /**
     * Backs the adapter. show replaces its contents instead of appending, so a cached answer
     * followed by a network one leaves only the later list.
     */
    private final List<GlassInfo.Glasses> mList = new ArrayList<>();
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
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.glasses_shop);
        bitmapUtils = new BitmapUtils(this);
        // A picture that fails to load shows the default glasses image instead.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.yanjing53);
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
                // A recycled row view is reused and only a missing one is inflated; either way its
                // picture and name are set again.
                if (convertView == null) {
                    convertView = View.inflate(GlassesActivity.this, R.layout.glasses_item, null);
                }
                bitmapUtils.display((ImageView) convertView.findViewById(R.id.image), mList.get(i).getImage());
                ((TextView) convertView.findViewById(R.id.name)).setText(mList.get(i).getName());
                return convertView;
            }
        };
        ((GridView) findViewById(R.id.gridview)).setAdapter(adapter);
        getAndShow("https://api.glassapp.example/v3/glass/fov");
    }

    @Override
    public void show(String s) {
        try {
            // A code of 10 or more leaves the grid as it was and shows no message. Otherwise the
            // whole body is parsed as GlassInfo to reach its glasses list.
            if (new JSONObject(s).getInt("code") < 10) {
                mList.clear();
                mList.addAll(new Gson().fromJson(s, GlassInfo.class).getData().getGlasses());
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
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
