/*
 * Reads the set's id from the intent, requests its detail through getAndShow, and parses the
 * answer in show into two fields that the click handlers use. Clicks before a parsed answer do
 * nothing. A download first passes the network check, then saves a LocalBean4 row, and only then
 * hands the task to the download manager.
 */
package com.sellario.vr;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.DbException;
import com.sellario.vr.bean.LocalBean4;
import com.sellario.vr.bean.MyCollectBean;
import com.sellario.vr.bean.Play;
import com.sellario.vr.bean.VideoB;
import com.sellario.vr.dialog.AreYouSureDialog;
import com.sellario.vr.fragment.DownFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频集详情: poster, name and description of one video set (extra videoset_id). Play goes the
 * brand channel's way (getplayUrl); collect keeps it for the collection; a clarity word downloads
 * the first video in that clarity.
 */
public class DetailActivity extends UserChannelDetialActivity {

    private String videosetId;
    /**
     * Stays null until show parses a successful answer; onClick returns early while it is null.
     */
    private VideoB videoB;
    private Play play;                          //第一个视频的播放信息(下载用)

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public void getIntentData(Intent intent) {
        videosetId = intent.getStringExtra("videoset_id");
    }

    @Override
    public void init() {
        for (int id : new int[]{R.id.left_back, R.id.bt_play, R.id.bt_collect, R.id.tv_sd, R.id.tv_hd, R.id.tv_uhd}) {
            findViewById(id).setOnClickListener(this);
        }
        getAndShow("https://app.vrchannel.example/v1/videoset/detail/" + videosetId);
    }

    /**
     * getAndShow may call this twice, first with a cached answer and then with a changed network
     * one. Each call overwrites videoB and play, so the screen ends up showing the later answer.
     */
    @Override
    public void show(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // A code of 10 or more is a refusal: its message is shown, and the fields keep their
            // earlier values.
            if (jsonObject.getInt("code") >= 10) {
                showToast(jsonObject.getString("message"));
                return;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            Gson gson = new Gson();
            videoB = gson.fromJson(data.toString(), VideoB.class);
            // Only the first entry of videos is parsed. Its three URLs decide which clarity words
            // appear and which file each word downloads.
            play = gson.fromJson(data.getJSONArray("videos").getString(0), Play.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(videoB.getName());
        ((TextView) findViewById(R.id.tv_name)).setText(videoB.getName());
        ((TextView) findViewById(R.id.tv_desc)).setText(videoB.getDescription());
        new BitmapUtils(this).display((ImageView) findViewById(R.id.image_poster), videoB.getPost_url().get(0));
        // A clarity word whose URL is null or empty is hidden, so its download branch is reached
        // only with a non-empty URL.
        findViewById(R.id.tv_sd).setVisibility(TextUtils.isEmpty(play.getSd_url()) ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_hd).setVisibility(TextUtils.isEmpty(play.getHd_url()) ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_uhd).setVisibility(TextUtils.isEmpty(play.getUhd_url()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (videoB == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_play:
                getplayUrl(videoB);
                break;
            case R.id.bt_collect:
                collect();
                break;
            case R.id.tv_sd:
                download(play.getSd_url(), 0);
                break;
            case R.id.tv_hd:
                download(play.getHd_url(), 1);
                break;
            case R.id.tv_uhd:
                download(play.getUhd_url(), 2);
                break;
        }
    }

    /**
     * Saves or updates a MyCollectBean holding the set's id, its first video's id, the name, the
     * first poster and the save time. The toast appears only after the save succeeds.
     */
    private void collect() {
        MyCollectBean bean = new MyCollectBean();
        bean.setId(videoB.getId());
        bean.setVideoId(videoB.getVideos().get(0).getId());
        bean.setVideoName(videoB.getName());
        bean.setImagePath(videoB.getPost_url().get(0));
        bean.setDescription(videoB.getDesc());
        bean.setUpdateTime(System.currentTimeMillis());
        try {
            db.saveOrUpdate(bean);
            showToast(getString(R.string.collected));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Starts the download under the download list's network rule (DownFragment.getToggleState). */
    private void download(final String url, final int qingxidu) {
        // A state of -1 shows the no-network toast, 0 asks for confirmation first, and any other
        // value adds the download at once.
        int state = DownFragment.getToggleState(this);
        if (state == -1) {
            showToast("当前无网络，请打开网络连接");
        } else if (state == 0) {
            final Dialog dialog = AreYouSureDialog.creatAreYouSureDialog(this, "温馨提示", "当前为3G/4G网络,是否继续下载?");
            // The listener given first adds the download and then dismisses the dialog.
            AreYouSureDialog.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addDownload(url, qingxidu);
                    dialog.dismiss();
                }
            }, null);
            AreYouSureDialog.areYouSureShow(dialog);
        } else {
            addDownload(url, qingxidu);
        }
    }

    /**
     * Starts the clarity's own file; the download list reads the picture type and "_ISINTER" from the
     * title, which names the clarity. The row waits (等待下载, 0%) until its first bytes.
     */
    private void addDownload(String url, int qingxidu) {
        // qingxidu indexes this three-entry array, so it must be 0, 1 or 2, which are the values
        // the sd, hd and uhd clicks pass.
        int clarity = new int[]{R.string.standard_definition, R.string.hd, R.string.super_clear}[qingxidu];
        // For example, name Sea, clarity text S, type T and is_interaction 1 give the title
        // Sea(S)-T_ISINTER; any other is_interaction leaves the suffix off.
        String title = videoB.getName() + "(" + getString(clarity) + ")-" + play.getType()
                + (play.getIs_interaction() == 1 ? "_ISINTER" : "");
        LocalBean4 bean = new LocalBean4();
        bean.setUrl(url);
        bean.setTitle(title);
        bean.setImage(videoB.getPost_url().get(0));
        bean.setVid(videoB.getId());
        bean.setQingxidu(qingxidu);
        bean.setTime(System.currentTimeMillis());
        bean.setCurState(1);
        bean.setSpeed("等待下载");
        bean.setPecent("0");
        try {
            // The row is saved before the task starts. On a DbException the method returns, so no
            // download runs without its row.
            db.saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
            return;
        }
        // The URL is passed twice. The file is named after the title plus .mp4 and is placed in
        // the downloads folder.
        BaseApplication.downLoadManager.addTask(url, url, title + ".mp4", BaseApplication.VedioCacheUrl + title + ".mp4");
        showToast(getString(R.string.download_added));
    }
}
