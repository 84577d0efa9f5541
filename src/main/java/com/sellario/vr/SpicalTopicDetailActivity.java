/*
 * Shows one topic. init sets up the list and its click handling, then requests the topic by the id
 * from the intent. show fills the header and replaces the list from the answer. Tapping a row
 * opens DetailActivity for that video set with its id and type.
 */
package com.sellario.vr;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.sellario.vr.bean.VideoB;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题详情 (extra topicBean, the topic's id): title, picture, description and its video sets,
 * each opening DetailActivity.
 */
public class SpicalTopicDetailActivity extends BaseActivity {

    private String topicId;
    private final List<VideoB> mList = new ArrayList<>();
    private BaseAdapter adapter;
    private BitmapUtils bitmapUtils;

    @Override
    public int getLayoutId() {
        return R.layout.spical_topic_detail_layout;
    }

    @Override
    public void getIntentData(Intent intent) {
        // The topicBean extra holds only the topic's id as a string; it is read before init builds
        // the request path.
        topicId = intent.getStringExtra("topicBean");
    }

    @Override
    public void init() {
        findViewById(R.id.left_back).setOnClickListener(this);
        // The pull control is hidden; the list here loads only through getAndShow.
        findViewById(R.id.pull_down_up).setVisibility(View.GONE);
        bitmapUtils = new BitmapUtils(this);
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
                // Row views are reused when given. Each row shows the set's first poster, its
                // name, its desc and its description.
                if (convertView == null) {
                    convertView = View.inflate(SpicalTopicDetailActivity.this, R.layout.spical_topic_detail_item, null);
                }
                VideoB videoB = mList.get(i);
                bitmapUtils.display((ImageView) convertView.findViewById(R.id.image_video), videoB.getPost_url().get(0));
                ((TextView) convertView.findViewById(R.id.tv_video_name)).setText(videoB.getName());
                ((TextView) convertView.findViewById(R.id.subject_title)).setText(videoB.getDesc());
                ((TextView) convertView.findViewById(R.id.tv_desc)).setText(videoB.getDescription());
                return convertView;
            }
        };
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, i, id) -> {
            Intent intent = new Intent(this, DetailActivity.class);
            // Position i indexes mList directly, matching the adapter's positions.
            intent.putExtra("videoset_id", mList.get(i).getId());
            intent.putExtra("type", mList.get(i).getType());
            startActivity(intent);
        });
        getAndShow("https://app.vrstream.example/v1/recommend/subject/" + topicId);
    }

    @Override
    public void show(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // A code of 10 or more shows the server's message and leaves the header and list
            // untouched.
            if (jsonObject.getInt("code") >= 10) {
                showToast(jsonObject.getString("message"));
                return;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            ((TextView) findViewById(R.id.tv_title)).setText(data.getString("title"));
            ((TextView) findViewById(R.id.tv_name)).setText(data.getString("title"));
            ((TextView) findViewById(R.id.tv_desc)).setText(data.getString("description"));
            bitmapUtils.display((ImageView) findViewById(R.id.image_spical), data.getString("image"));
            // The videosets array is read back as its JSON text and parsed through a TypeToken for
            // a List of VideoB. Its size also sets the count text, so three sets show 3个视频.
            List<VideoB> sets = new Gson().fromJson(data.getString("videosets"), new TypeToken<List<VideoB>>() {
            }.getType());
            ((TextView) findViewById(R.id.tv_video_count)).setText(sets.size() + "个视频");
            // Clearing before adding lets a second call to show, such as a network answer after a
            // cached one, replace the list instead of doubling it.
            mList.clear();
            mList.addAll(sets);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // A missing or mistyped field stops the fill at that point, and whatever was already
            // set stays on screen.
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
