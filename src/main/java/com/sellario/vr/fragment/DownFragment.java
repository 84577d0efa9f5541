/*
 * Lists the download rows (LocalBean4) kept in the database in a grid, and drives their downloads
 * and playback. initview loads list newest first and builds ids and locals, which stay
 * index-aligned with list so a broadcast's play_url can be mapped to a grid position;
 * HuancunAdapter draws list, and the updataView* methods redraw only the on-screen child for one
 * position. A tap branches on curState (3 finished, 2 queued, 1 downloading, 4 paused) to play the
 * file in Unity, or to start, pause or resume a task in BaseApplication.downLoadManager, asking
 * first on mobile data. DetailReceiver is registered in onCreateView after initview and
 * unregistered in onDestroyView, and updates progress and state from download broadcasts. Edit
 * mode collects rows in removeList, and deleteVideo removes their tasks, files and database rows
 * on a worker thread before rebuilding the list on the UI thread.
 */
package com.sellario.vr.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sellario.vr.BaseApplication;
import com.sellario.vr.R;
import com.sellario.vr.bean.LocalBean4;
import com.sellario.vr.bean.Play_Unity;
import com.sellario.vr.dialog.AreYouSureDialog;
import com.sellario.vr.tools.MovieUtils;
import com.sellario.vr.tools.NetUtils;
import com.sellario.vr.tools.SharedPreUtil;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownFragment extends BaseFragment {

    /**
     * Broadcast action names used both for the IntentFilter in onCreateView and for the
     * comparisons in DetailReceiver; "ERROR" is registered as a literal next to them.
     */
    final String START = "START";
    final String DOWNLOADING = "DOWNLOADING";
    final String FINISH = "FINISH";
    final String PAUSE = "PAUSE";

    @InjectView(R.id.cache_no)
    ImageView cache_no;
    @InjectView(R.id.lv)
    GridView lv;
    @InjectView(R.id.cache_hava)
    RelativeLayout cache_hava;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.loadtext)
    TextView loadtext;

    /**
     * Not injected; initview looks it up by id and shows it only when the list is empty.
     */
    ImageView no_cache_video;
    private HuancunAdapter adapter;
    View view;
    Activity activity;
    DetailReceiver receiver;
    BitmapUtils bu;
    String action;
    /**
     * ids and locals hold each row's url and localurl at the same index as list, so
     * ids.indexOf(play_url) gives the grid position for a broadcast.
     */
    List<String> ids;
    List<String> locals;
    /**
     * Rows picked for deletion in edit mode; the adapter draws a row as selected when it is in
     * here, and deleteVideo works on a copy of it.
     */
    public List<LocalBean4> removeList;

    /**
     * Keeps the Handler in the inherited handler field; setEdit sends message 1 through it when
     * edit mode ends.
     */
    @SuppressLint("ValidFragment")
    public DownFragment(Handler handler) {
        super();
        this.handler = handler;
    }

    /**
     * Cell width in pixels, set in onCreateView to half the display width minus 2, e.g. 1080 px
     * wide gives 538.
     */
    private int imageWidth;
    /**
     * Rows from the LocalBean4 table, ordered by time with the descending flag set; the grid, the
     * item clicks and the receiver all index into this list.
     */
    List<LocalBean4> list = null;

    public DownFragment() {
        super();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment returns this view and keeps it for initview,
        // showProgress and deleteVideo.
        view = inflater.inflate(R.layout.fragment_down, null);
        activity = getActivity();
        imageWidth = Utils.getDisplayWidth(activity) / 2 - 2;
        // Runs before the receiver is registered, so list and ids exist before any download
        // broadcast can arrive.
        initview();
        receiver = new DetailReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(START);
        filter.addAction(DOWNLOADING);
        filter.addAction(FINISH);
        filter.addAction(PAUSE);
        filter.addAction("ERROR");
        // Registered on the activity; onDestroyView unregisters the same receiver.
        activity.registerReceiver(receiver, filter);
        return view;
    }

    private void initview() {
        removeList = new ArrayList<>();
        // Fills the @InjectView fields. The findViewById calls after it assign the same views
        // again and add no_cache_video, which has no annotation.
        ButterKnife.inject(this, view);
        lv = (GridView) view.findViewById(R.id.lv);
        cache_no = (ImageView) view.findViewById(R.id.cache_no);
        cache_hava = (RelativeLayout) view.findViewById(R.id.cache_hava);
        no_cache_video = (ImageView) view.findViewById(R.id.no_cache_video);
        bu = new BitmapUtils(activity);
        try {
            // db is inherited from BaseFragment; findAll can return null for an empty table, and
            // that case gets empty lists and the no-cache image.
            list = db.findAll(Selector.from(LocalBean4.class).orderBy("time", true));
            if (list == null) {
                list = new ArrayList<>();
                ids = new ArrayList<>();
                locals = new ArrayList<>();
                cache_no.setVisibility(View.VISIBLE);
            } else {
                ids = new ArrayList<>();
                locals = new ArrayList<>();
                // Builds ids and locals in list order, so position i in list matches position i in
                // both.
                for (int i = 0; i < list.size(); i++) {
                    ids.add(list.get(i).getUrl());
                    locals.add(list.get(i).getLocalurl());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // With no rows the grid is hidden and both no-cache images are shown; the adapter is then
        // left null until adapterRefresh creates it.
        if (list.size() <= 0) {
            cache_no.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
            no_cache_video.setVisibility(View.VISIBLE);
        } else {
            no_cache_video.setVisibility(View.GONE);
            // An adapter kept from an earlier view is attached again instead of being built again.
            if (adapter != null) {
                lv.setAdapter(adapter);
            } else {
                adapter = new HuancunAdapter();
                lv.setAdapter(adapter);
            }
        }
        // In edit mode a tap toggles the row in removeList. Otherwise it acts on curState: 3 plays
        // the file, 2 starts the download, 1 pauses it and 4 resumes it.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                String url = list.get(i).getUrl();
                String localurl = list.get(i).getLocalurl();
                final int state = list.get(i).getCurState();
                File file = null;
                if (!TextUtils.isEmpty(localurl)) {
                    String rel = localurl;
                    if (localurl.contains("file://")) {
                        rel = localurl.replace("file://", "");
                    }
                    file = new File(rel);
                }
                // Grid position taken from ids, used for the view updates; ids is built from list,
                // so it equals i unless an earlier row has the same url.
                final int index = ids.indexOf(list.get(i).getUrl());
                final int local = locals.indexOf(list.get(i).getLocalurl());
                if (isEdit) {
                    if (removeList == null) {
                        removeList = new ArrayList<>();
                    }
                    // A second tap on a selected row removes it and redraws its box as empty.
                    if (!removeList.contains(list.get(i))) {
                        removeList.add(list.get(i));
                        updataViewDelete(i, true);
                    } else {
                        removeList.remove(list.get(i));
                        updataViewDelete(i, false);
                    }
                } else if (state == 3) {
                    // 播放
                    if (!selectGlassAndPhone()) {
                        return;
                    }
                    // Playback happens only when the local file exists; otherwise the tap does
                    // nothing.
                    if (file != null && file.exists()) {
                        Play_Unity play_unity = new Play_Unity();
                        String type = "";

                        // The video type comes from the first marker found in localurl, so the
                        // order of the checks matters. For example "…/clip-3d_top_bottom.mp4"
                        // gives "3d_top_bottom"; "-2d_common" and "-2d_cinema" both give
                        // "2d_cinema"; no marker gives "vr".
                        if(localurl.contains("-vr_letf_right")){

                            type = "vr_letf_right";

                        }else if(localurl.contains("-vr_top_bottom")){

                            type = "vr_top_bottom";

                        }else if (localurl.contains("-3d_left_right") ){

                            type = "3d_left_right";

                        }else if (localurl.contains("-3d_top_bottom") ){

                            type = "3d_top_bottom";

                        }else if (localurl.contains("-180_top_bottom") ){

                            type = "180_top_bottom";

                        }else if (localurl.contains("-180_left_right") ){

                            type = "180_left_right";

                        }else if (localurl.contains("-2d_common") ){

                            type = "2d_cinema";

                        }else if (localurl.contains("-2d_cinema") ){

                            type = "2d_cinema";

                        }else {
                            type = "vr";
                        }

                        play_unity.setVideoSetID("");

                        //是否可交互,采用视频名称的"_ISINTER"来进行判断
                        int jiaohu = 0;
                        if(list.get(i).getTitle().contains("_ISINTER")){
                            jiaohu = 1;
                        }

                        play_unity.setType(type);
                        // Definition 0, 1 or 2 puts localurl into the sd, hd or uhd url; any other
                        // value sets none of them.
                        play_unity.setDefinition(list.get(i).getQingxidu());
                        if(list.get(i).getQingxidu() == 1){
                            play_unity.setHd_url(localurl);
                        }else if(list.get(i).getQingxidu() == 0){
                            play_unity.setSd_url(localurl);
                        }else if (list.get(i).getQingxidu() == 2){
                            play_unity.setUhd_url(localurl);
                        }
                        play_unity.setIs_interaction(jiaohu);
                        play_unity.setLocal(false);
                        play_unity.setScripts(list.get(i).getScripts());
                        play_unity.setName(list.get(i).getTitle());
                        // Hands the built Play_Unity to MovieUtils with the "userData" preference
                        // (empty by default) and the current activity's class.
                        MovieUtils.jumpToUnlity(getActivity(), play_unity, sp.select("userData",""),getActivity().getClass());
                    }
                }else if (state == 2) {
                    // 下载
                    if (getToggleState() == 1) {
                        // The url serves as both task key and download url, and the file goes to
                        // VedioCacheUrl plus the title and ".mp4"; the row is then marked
                        // downloading (1), saved, and its cell redrawn.
                        LocalBean4 localBean = list.get(i);
                        BaseApplication.downLoadManager.addTask(localBean.getUrl(),localBean.getUrl(),localBean.getTitle()+".mp4",BaseApplication.VedioCacheUrl+localBean.getTitle()+".mp4");
                        list.get(i).setCurState(1);
                        try {
                            db.saveOrUpdate(localBean);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        updataViewContinue(index);
                    } else if (getToggleState() == 0) {
                        // On mobile data the download starts only from the dialog's confirm
                        // listener; the cancel listener is null.
                        final Dialog dialog = AreYouSureDialog.creatAreYouSureDialog(activity, "温馨提示", "当前为3G/4G网络,是否继续下载?");
                        AreYouSureDialog.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reads the row again when the button is pressed, through the
                                // captured position i.
                                LocalBean4 localBean = list.get(i);
                                BaseApplication.downLoadManager.addTask(localBean.getUrl(),localBean.getUrl(),localBean.getTitle()+".mp4",BaseApplication.VedioCacheUrl+localBean.getTitle()+".mp4");
                                list.get(i).setCurState(1);
                                try {
                                    db.saveOrUpdate(localBean);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                updataViewContinue(index);
                                dialog.dismiss();
                            }
                        }, null);
                        AreYouSureDialog.areYouSureShow(dialog);
                    } else if (getToggleState() == -1) {
                        // No network: nothing changes, and only a toast is shown.
                        Toast.makeText(activity, "当前无网络，请打开网络连接", Toast.LENGTH_SHORT).show();
                    }
                } else if (state == 1) {
                    // 暂停
                    BaseApplication.downLoadManager.stopTask(list.get(i).getUrl());
                    // Pause is saved as state 4 so the next tap on this row resumes it.
                    list.get(i).setCurState(4);
                    try {
                        db.saveOrUpdate(list.get(i));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    updataViewPause(index);
                } else if (state == 4) {
                    // 继续
                    if (getToggleState() == 1) {
                        //继续下载,数据库里面有,state=4
                        BaseApplication.downLoadManager.startTask(list.get(i).getUrl());
                        // Resumes the existing task by url rather than adding a new one, then
                        // marks the row downloading (1) and saves it.
                        list.get(i).setCurState(1);
                        try {
                            db.saveOrUpdate(list.get(i));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        updataViewContinue(index);
                    } else if (getToggleState() == 0) {
                        // Same mobile-data confirmation as for a new download, but the confirm
                        // button resumes the task.
                        final Dialog dialog = AreYouSureDialog.creatAreYouSureDialog(activity, "温馨提示", "当前为3G/4G网络,是否继续下载?");
                        AreYouSureDialog.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //继续下载,数据库里面有,state=4
                                BaseApplication.downLoadManager.startTask(list.get(i).getUrl());
                                list.get(i).setCurState(1);
                                try {
                                    db.saveOrUpdate(list.get(i));
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                updataViewContinue(index);
                                dialog.dismiss();
                            }
                        }, null);
                        AreYouSureDialog.areYouSureShow(dialog);
                    } else if (getToggleState() == -1) {
                        // No network: the row stays paused and only a toast is shown.
                        Toast.makeText(activity, "当前无网络，请打开网络连接", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Redraws every visible row. If the adapter is still null, as after initview found no rows, it
     * creates and attaches one, provided the grid exists.
     */
    public void adapterRefresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            if (lv != null) {
                adapter = new HuancunAdapter();
                lv.setAdapter(adapter);
            }
        }
    }

    /**
     * Updates progress only when the position is on screen; the child index is position minus the
     * first visible position, e.g. first visible 4 and index 6 give child 2. Zero current and
     * total become 1 so the percent division never divides by zero.
     */
    public void updataViewDown(int index, long current, long total, String speed) {
        if (current == 0) {
            current = 1;
        }
        if (total == 0) {
            total = 1;
        }
        int visibleFirstPosi = lv.getFirstVisiblePosition();
        int visibleLastPosi = lv.getLastVisiblePosition();
        if (index >= visibleFirstPosi && index <= visibleLastPosi) {
            View view = lv.getChildAt(index - visibleFirstPosi);
            ViewHolder holder = (ViewHolder) view.getTag();
            // Integer division truncates: 52428800 of 104857600 bytes shows "50MB/100MB" and then
            // "50%".
            holder.tv_total.setText(current / 1024 / 1024 + "MB/" + total / 1024 / 1024 + "MB");
            holder.tv_huancun_downspeed.setText(speed);
            holder.tv_huancun_downpecent.setText("已下载:" + ((current * 100) / total) + "%");
        }
    }

    /**
     * Shows the paused icon and hides the speed for an on-screen row; rows off screen get their
     * look from getView when they scroll in.
     */
    public void updataViewPause(int index) {
        int visibleFirstPosi = lv.getFirstVisiblePosition();
        int visibleLastPosi = lv.getLastVisiblePosition();
        if (index >= visibleFirstPosi && index <= visibleLastPosi) {
            View view = lv.getChildAt(index - visibleFirstPosi);
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.iv_huancun_sd.setBackgroundResource(R.mipmap.huancun_sb);
            holder.tv_huancun_downspeed.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the downloading icon and the speed again for an on-screen row.
     */
    public void updataViewContinue(int index) {
        int visibleFirstPosi = lv.getFirstVisiblePosition();
        int visibleLastPosi = lv.getLastVisiblePosition();
        if (index >= visibleFirstPosi && index <= visibleLastPosi) {
            View view = lv.getChildAt(index - visibleFirstPosi);
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.iv_huancun_sd.setBackgroundResource(R.mipmap.huancun_img);
            holder.tv_huancun_downspeed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * flag true draws the row as selected. flag false removes the row from removeList again and
     * draws an empty box.
     */
    public void updataViewDelete(int index, boolean flag) {
        int visibleFirstPosi = lv.getFirstVisiblePosition();
        int visibleLastPosi = lv.getLastVisiblePosition();
        if (index >= visibleFirstPosi && index <= visibleLastPosi) {
            View view = lv.getChildAt(index - visibleFirstPosi);
            ViewHolder holder = (ViewHolder) view.getTag();
            if (flag) {
                holder.ib_delete.setBackgroundResource(R.mipmap.selected);
            } else {
                removeList.remove(list.get(index));
                holder.ib_delete.setBackgroundResource(R.mipmap.select_box);
            }
        }
    }

    /**
     * isEdit shows the shade and check boxes in getView; isAll draws every row as selected.
     */
    public boolean isEdit = false;
    public boolean isAll = false;

    /**
     * Leaving edit mode (flag false) with rows selected asks for confirmation: confirm deletes and
     * cancel only redraws, and closing the dialog either way clears the selection and sends
     * message 1. With nothing selected it sends 1 and redraws at once. Entering edit mode clears
     * an older selection only when isCancle is true.
     */
    public void setEdit(boolean flag, boolean isCancle) {
        isEdit = flag;
        if (!flag) {
            if (removeList.size() > 0) {
                final Dialog dialog = AreYouSureDialog.creatAreYouSureDialog(getActivity(), "温馨提示", "您确定要删除吗？");
                AreYouSureDialog.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteVideo();
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adapterRefresh();
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cancelSelete();
                        handler.sendEmptyMessage(1);
                    }
                });
                AreYouSureDialog.areYouSureShow(dialog);
            } else {
                handler.sendEmptyMessage(1);
                adapterRefresh();
            }
        } else {
            if (isCancle) {
                cancelSelete();
            }
            this.adapterRefresh();
        }
    }

    /**
     * Select all replaces removeList with every row; deselect removes only rows that are in list.
     */
    public void selectAll(boolean flag) {
        isAll = flag;
        if (flag) {
            removeList.clear();
            removeList.addAll(list);
        } else {
            removeList.removeAll(list);
        }
        adapterRefresh();
    }

    /**
     * Leaves edit mode and drops every listed row from the selection, then redraws.
     */
    public void cancelSelete() {
        isAll = false;
        isEdit = false;
        if (removeList != null) {
            removeList.removeAll(list);
        }

        adapterRefresh();
    }

    /**
     * Drops the deleted rows from list and rebuilds ids and locals so their positions match list
     * again; the rebuild happens only while rows remain.
     */
    public void createList(List<LocalBean4> relist) {
        list.removeAll(relist);
        if (list != null && list.size() > 0) {
            ids = new ArrayList<>();
            locals = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ids.add(list.get(i).getUrl());
                locals.add(list.get(i).getLocalurl());
            }
        }
    }

    public void deleteVideo() {
        showProgress(true, view);
        // Copies the selection so the worker thread has a fixed set of rows.
        final List<LocalBean4> relist = new ArrayList<LocalBean4>(removeList);
        new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < relist.size(); i++) {
                    String localUrl = relist.get(i).getLocalurl();
                    // A downloading row (1) has its task stopped and then deleted; queued (2) and
                    // paused (4) rows only have the task deleted.
                    if (relist.get(i).getCurState() == 1) {
                        //下载中
                        BaseApplication.downLoadManager.stopTask(relist.get(i).getUrl());
                        BaseApplication.downLoadManager.deleteTask(relist.get(i).getUrl());
                    } else if (relist.get(i).getCurState() == 2) {
                        //排队
                        BaseApplication.downLoadManager.deleteTask(relist.get(i).getUrl());
                    } else if (relist.get(i).getCurState() == 4) {
                        //暂停
                        BaseApplication.downLoadManager.deleteTask(relist.get(i).getUrl());
                    } else if (relist.get(i).getCurState() == 3) {
                        // A finished row (3) loses its .mp4 file and its cover image file; a
                        // localurl not ending in ".mp4" leaves both files in place.
                        if (!TextUtils.isEmpty(localUrl) && localUrl.endsWith(".mp4")) {
                            File file = new File(localUrl.replace("file://", ""));
                            if (file != null && file.exists() && file.isDirectory()) {
                            }
                            file.delete();
                            File imgFile = new File(relist.get(i).getImage());
                            if (imgFile != null && imgFile.exists() && !imgFile.isDirectory()) {
                                imgFile.delete();
                            }
                        }
                    }
                    // Every selected row is removed from the database, whatever its state.
                    try {
                        db.delete(relist.get(i));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // The UI update waits 500 ms after the last database delete.
                SystemClock.sleep(500);
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The shown list and the selection change here, on the thread that draws them.
                        createList(relist);
                        relist.clear();
                        // Both the copy and the selection are cleared, so no deleted row stays
                        // selected.
                        removeList.clear();
                        showProgress(false, view);
                        isAll = false;
                        // With no rows left the grid container is hidden and the no-cache images
                        // are shown; otherwise the remaining rows are redrawn.
                        if (list.size() < 1) {
                            cache_no.setVisibility(View.VISIBLE);
                            cache_hava.setVisibility(View.GONE);
                            no_cache_video.setVisibility(View.VISIBLE);
                        } else {
                            adapterRefresh();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Saves the in-memory rows, including the progress fields the receiver set, then unregisters
     * the receiver registered in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (list != null && list.size() > 0) {
            try {
                db.saveOrUpdateAll(list);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        activity.unregisterReceiver(receiver);
        receiver = null;
    }

    /**
     * Last byte count seen for each play_url, used to work out the speed between two DOWNLOADING
     * broadcasts.
     */
    Map<String, Long> map = new HashMap<String, Long>();

    /**
     * Handles download broadcasts, which carry play_url and, depending on the action, total,
     * current or localurl; onReceive is synchronized on the receiver.
     */
    class DetailReceiver extends BroadcastReceiver {
        public synchronized void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            long s = 0;
            final String play_url = intent.getStringExtra("play_url");
            if (DOWNLOADING.equals(action)) {
                long total = intent.getLongExtra("total", -1);
                long current = intent.getLongExtra("current", -1);
                long lastCount;
                // An unseen url counts as 0, as does a url whose last stored count was 0; both
                // take the first-report branch.
                if (map.get(play_url) == null) {
                    lastCount = 0;
                } else {
                    lastCount = map.get(play_url);
                }
                String speed;
                // The first report only stores current and shows "0KB / S ". Later reports use the
                // byte difference: 524288 bytes gives 512. A difference above 12000 KB uses the
                // other formula, e.g. 20480000 bytes gives 20480000 / 10240000 + 2000 = 2002.
                if (lastCount == 0) {
                    map.put(play_url, current);
                    speed = "0" + "KB / S ";
                } else {
                    if (Math.abs(current - lastCount) / 1024 > 12000) {
                        s = Math.abs(current - lastCount) / (1024 * 10000) + 2000;
                    } else {
                        s = Math.abs(current - lastCount) / 1024;
                    }
                    map.put(play_url, current);
                    speed = s + "" + " KB / S ";
                }
                // 获取当前下载条目的位置
                final int index = ids.indexOf(play_url);
                // A url that is not in ids (index -1) or a stale index leaves the list untouched.
                if (index >= 0 && index < list.size()) {
                    list.get(index).setSpeed(s + "");
                    list.get(index).setTotal(total);
                    // Percent is current*100/total with integer division; a total of 0, or -1 when
                    // the extra is missing, gives 0.
                    list.get(index).setPecent((total > 0 ? (current * 100) / total : 0) + "");
                    list.get(index).setCurrent(current);
                    updataViewDown(index, current, total, speed);
                }
            } else if (FINISH.equals(action)) {
                // Every row with this url gets the finished file path and state 3, then the whole
                // grid is redrawn.
                String localurl = intent.getStringExtra("localurl");
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUrl().equals(play_url)) {
                        // DownLoadManager has written the finished row already.
                        list.get(i).setLocalurl(localurl);
                        list.get(i).setCurState(3);
                    }
                }
                adapterRefresh();
            } else if (START.equals(action)) {
                // Marks the row downloading (1) and shows its speed and downloading icon if it is
                // on screen.
                final int index = ids.indexOf(play_url);
                if (index >= 0 && index < list.size()) {
                    list.get(index).setCurState(1);
                    updataViewContinue(index);
                }
            } else if ("ERROR".equals(action) || PAUSE.equals(action)) {
                // ERROR and PAUSE are handled the same way: the row becomes paused (4) and a later
                // tap resumes it.
                int index = ids.indexOf(play_url);
                if (index >= 0 && index < list.size() && index != -1) {
                    list.get(index).setCurState(4);
                    updataViewPause(index);
                }
            }
        }
    }

    /**
     * 根据网络类型和下载设置返回: -1 无网络, 0 需确认后下载, 1 直接下载
     */
    public int getToggleState() {
        // Uses the fragment's activity as the Context for the static rule below.
        return getToggleState(activity);
    }

    /** The same rule for a download started elsewhere (a video set's page). */
    public static int getToggleState(Context activity) {
        int i = NetUtils.getNetWorkType(activity);
        switch (i) {
            case NetUtils.NETWORK_NONE:
                return -1;
            case NetUtils.NETWORK_MOBILE:
                // The "toggleState" preference defaults to true, so mobile data asks for
                // confirmation (0) unless it is set to false (1).
                return SharedPreUtil.getInstance(activity).select("toggleState", true) ? 0 : 1;
            case NetUtils.NETWORK_WIFI:
                return 1;
            default:
                // Wi-Fi and any network type not listed download without asking.
                return 1;
        }
    }

    /**
     * Draws list; getItemId is the position, and each recycled cell keeps its ViewHolder in its
     * tag.
     */
    class HuancunAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            LocalBean4 bean = list.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity,
                        R.layout.huancun_grid_item2, null);
                holder.tv_finish = (TextView) convertView
                        .findViewById(R.id.tv_finish);
                holder.iv_huancun_img = (ImageView) convertView
                        .findViewById(R.id.iv_huancun_img);
                holder.iv_huancun_sd = (ImageView) convertView
                        .findViewById(R.id.iv_huancun_sd);
                holder.ib_delete = (ImageView) convertView
                        .findViewById(R.id.ib_delete);
                holder.tv_huancun_downpecent = (TextView) convertView
                        .findViewById(R.id.tv_huancun_downpecent);
                holder.tv_huancun_downspeed = (TextView) convertView
                        .findViewById(R.id.tv_huancun_downspeed);
                holder.tv_huancun_moviename = (TextView) convertView
                        .findViewById(R.id.tv_huancun_moviename);
                holder.view_shade = (RelativeLayout) convertView
                        .findViewById(R.id.view_shade);
                // The shade's LayoutParams object is resized to imageWidth by 3/5 of it and also
                // set on the image, so both share one size object; e.g. 538 gives 322.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.view_shade.getLayoutParams();
                params.width = imageWidth;
                params.height = imageWidth * 3 / 5;
                holder.iv_huancun_img.setLayoutParams(params);
                holder.tv_total = (TextView) convertView
                        .findViewById(R.id.tv_total);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The image's tag holds the url it last loaded, so a recycled cell reloads only when
            // the row's image url differs.
            if (!bean.getImage().equals(holder.iv_huancun_img.getTag())) {
                bu.display(holder.iv_huancun_img, bean.getImage());
                holder.iv_huancun_img.setTag(bean.getImage());
            }
            // isAll draws every row as selected; otherwise a row is selected only when removeList
            // contains it.
            if (isAll) {
                holder.ib_delete.setBackgroundResource(R.mipmap.selected);
            } else {
                holder.ib_delete.setBackgroundResource(R.mipmap.select_box);
            }
            if (removeList != null) {
                if (removeList.contains(bean)) {
                    holder.ib_delete.setBackgroundResource(R.mipmap.selected);
                }
            }
            holder.tv_huancun_moviename.setText(bean.getTitle());
            // Defaults are reset on every bind because cells are reused; the state branch below
            // then overrides them.
            holder.iv_huancun_sd.setBackgroundResource(R.mipmap.huancun_sb);
            holder.tv_huancun_downspeed.setVisibility(View.VISIBLE);
            // The speed field holds a number that gets " KB / S " added, except for the "等待下载"
            // text, which is shown as it is.
            if (!"等待下载".equals(bean.getSpeed())) {
                holder.tv_huancun_downspeed.setText(bean.getSpeed()
                        + " KB / S ");
            } else {
                holder.tv_huancun_downspeed.setText(bean.getSpeed());
            }
            holder.tv_huancun_downpecent.setText("已下载:" + bean.getPecent()
                    + "%");
            holder.tv_total.setText(bean.getCurrent() / 1024 / 1024 + "MB/"
                    + bean.getTotal() / 1024 / 1024 + "MB");
            // Edit mode shows the shade and check box, but state 3 below hides the shade again,
            // and states 1, 2 and 4 show it even outside edit mode.
            if (isEdit) {
                holder.view_shade.setVisibility(View.VISIBLE);
                holder.ib_delete.setVisibility(View.VISIBLE);
            } else {
                holder.view_shade.setVisibility(View.GONE);
                holder.ib_delete.setVisibility(View.GONE);
            }
            // Finished rows hide the progress views; downloading (1) shows the speed and
            // downloading icon; paused (4) and queued (2) show the percent and paused icon but no
            // speed. Any other state keeps the defaults set above.
            if (bean.getCurState() == 3) {
                holder.tv_finish.setText("已完成");
                holder.view_shade.setVisibility(View.GONE);
                holder.iv_huancun_sd.setVisibility(View.GONE);
                holder.tv_huancun_downspeed.setVisibility(View.GONE);
                holder.tv_huancun_downpecent.setVisibility(View.GONE);
            } else if (bean.getCurState() == 1) {
                holder.tv_finish.setText("未完成");
                holder.view_shade.setVisibility(View.VISIBLE);
                holder.iv_huancun_sd.setVisibility(View.VISIBLE);
                holder.tv_huancun_downspeed.setVisibility(View.VISIBLE);
                holder.tv_huancun_downpecent.setVisibility(View.VISIBLE);
                holder.iv_huancun_sd.setBackgroundResource(R.mipmap.huancun_img);
            } else if (bean.getCurState() == 4 || bean.getCurState() == 2) {
                holder.tv_finish.setText("未完成");
                holder.view_shade.setVisibility(View.VISIBLE);
                holder.iv_huancun_sd.setVisibility(View.VISIBLE);
                holder.tv_huancun_downspeed.setVisibility(View.GONE);
                holder.tv_huancun_downpecent.setVisibility(View.VISIBLE);
                holder.iv_huancun_sd.setBackgroundResource(R.mipmap.huancun_sb);
            }
            return convertView;
        }
    }

    /**
     * Views looked up once per inflated cell and kept in its tag, and also reached by the
     * updataView* methods through getChildAt.
     */
    static class ViewHolder {
        ImageView iv_huancun_img, iv_huancun_sd, ib_delete;
        TextView tv_finish, tv_huancun_downpecent, tv_huancun_downspeed, tv_huancun_moviename, tv_total;
        RelativeLayout view_shade;
    }
}
