/*
 * Scans three folders for video files on a background thread and builds a thumbnail for each, then
 * hands the files and thumbnails to the UI thread, where the grid adapter reads them. In edit mode
 * a tap adds a file to removeList or takes it out. Otherwise, if selectGlassAndPhone returns true,
 * a tap asks for a picture type and starts playback. Leaving edit mode with files selected asks
 * for confirmation, deletes them, clears the selection and sends message 1 to the handler.
 */
package com.sellario.vr.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellario.vr.BaseApplication;
import com.sellario.vr.R;
import com.sellario.vr.bean.Play_Unity;
import com.sellario.vr.dialog.AreYouSureDialog;
import com.sellario.vr.dialog.ChoiseVideoTypeDialog;
import com.sellario.vr.tools.MovieUtils;
import com.sellario.vr.tools.Utils;
import com.sellario.vr.tools.VedioBitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local videos tab: the video files in the download folder and the device's video folders.
 * Edit, select all and delete work as in DownFragment; a tap asks the picture type and plays the
 * file in the VR player.
 */
public class LocalFragment extends BaseFragment {

    View view;
    GridView lv;
    ImageView no_cache_video;
    /**
     * Files shown by the grid, in scan order; load replaces its contents only on the UI thread.
     */
    List<File> list = new ArrayList<>();
    /**
     * Files picked for deletion; a tap removes a file if it is present and adds it otherwise, so
     * no file is held twice by tapping.
     */
    List<File> removeList = new ArrayList<>();
    /**
     * Thumbnail for each file, replaced as a whole by load; a file with no entry gives null, and
     * its cell shows no image.
     */
    Map<File, Bitmap> thumbs = new HashMap<>();
    LocalAdapter adapter = new LocalAdapter();
    public boolean isEdit = false;
    /**
     * Width of each cell's image, set in onCreateView.
     */
    private int imageWidth;

    /**
     * Keeps the handler that setEdit sends message 1 to when edit mode ends.
     */
    @SuppressLint("ValidFragment")
    public LocalFragment(Handler handler) {
        super();
        this.handler = handler;
    }

    public LocalFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the fragment_down layout, which supplies the lv grid and the no_cache_video
        // picture.
        view = inflater.inflate(R.layout.fragment_down, null);
        lv = (GridView) view.findViewById(R.id.lv);
        no_cache_video = (ImageView) view.findViewById(R.id.no_cache_video);
        // Two columns: on a screen 1080 px wide, 1080 / 2 - 2 = 538 px per image.
        imageWidth = Utils.getDisplayWidth(getActivity()) / 2 - 2;
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                // The position indexes list directly, the same list the adapter reads.
                File file = list.get(i);
                if (isEdit) {
                    if (!removeList.remove(file)) {
                        removeList.add(file);
                    }
                    adapter.notifyDataSetChanged();
                } else if (selectGlassAndPhone()) {
                    play(file);
                }
            }
        });
        // A scan starts each time the view is created, and the grid stays empty until it finishes.
        load();
        return view;
    }

    /** Finds the videos and their thumbnails off the main thread, then shows them. */
    private void load() {
        // Captured before the worker starts, so the worker posts its result through the activity
        // that was attached when the scan began.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker fills only local collections; list and thumbs are touched only on the
                // UI thread.
                final List<File> files = new ArrayList<>();
                // The grid shows files in the order of these calls: download folder, then Movies,
                // then DCIM.
                find(new File(BaseApplication.VedioCacheUrl), files);
                find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), files);
                find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
                final Map<File, Bitmap> found = new HashMap<>();
                for (File file : files) {
                    // Every thumbnail is decoded here, off the main thread, before anything is
                    // shown.
                    found.put(file, VedioBitmapUtils.getMiniVedioBitmap(file.getPath()));
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.clear();
                        list.addAll(files);
                        // The map is swapped whole instead of filled in place, so the adapter
                        // never reads a half-built map.
                        thumbs = found;
                        refresh();
                    }
                });
            }
        }).start();
    }

    /** Adds the video files in dir and its sub folders. */
    private void find(File dir, List<File> files) {
        // listFiles gives null for a missing or unreadable folder, which ends this branch.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                find(f, files);
            } else if (f.getName().toLowerCase().matches(".*\\.(mp4|mkv|avi|mov|3gp|flv|wmv|rmvb)")) {
                files.add(f);
            }
        }
    }

    /** Asks the picture type, then plays the file as a local video of that type. */
    private void play(final File file) {
        final Dialog dialog = ChoiseVideoTypeDialog.creatChoiseVideoTypeDialog(getActivity(), "请选择视频类型");
        ChoiseVideoTypeDialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Play_Unity play_unity = new Play_Unity();
                // An empty set id and the local flag tell the player it gets a file path, not a
                // server videoset.
                play_unity.setVideoSetID("");
                // getType is read when OK is clicked, so it is the type picked in the dialog.
                play_unity.setType(ChoiseVideoTypeDialog.getType());
                play_unity.setSd_url(file.getPath());
                play_unity.setLocal(true);
                play_unity.setName(file.getName());
                dialog.dismiss();
                MovieUtils.jumpToUnlity(getActivity(), play_unity, sp.select("userData", ""), getActivity().getClass());
            }
        }, null);
        ChoiseVideoTypeDialog.areYouSureShow(dialog);
    }

    private void refresh() {
        // Null until onCreateView has run, so refresh can be called before the view exists.
        if (no_cache_video != null) {
            no_cache_video.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /** flag true enters or (isCancle) leaves edit mode; false deletes the selected files after a confirm. */
    public void setEdit(boolean flag, boolean isCancle) {
        isEdit = flag;
        if (flag) {
            if (isCancle) {
                // cancelSelete sets isEdit back to false and empties removeList, so flag true with
                // isCancle true ends edit mode rather than entering it.
                cancelSelete();
            }
            refresh();
        } else if (removeList.size() > 0) {
            final Dialog dialog = AreYouSureDialog.creatAreYouSureDialog(getActivity(), "温馨提示", "您确定要删除吗？");
            AreYouSureDialog.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // list loses every selected file, whatever delete returns.
                    for (File file : removeList) {
                        file.delete();
                    }
                    list.removeAll(removeList);
                    // Dismissing runs the dismiss listener below, which clears the selection and
                    // notifies the handler.
                    dialog.dismiss();
                }
            }, null);
            // The default cancel also dismisses, so this runs after OK and after cancel alike, and
            // both paths end edit mode.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    cancelSelete();
                    handler.sendEmptyMessage(1);
                }
            });
            AreYouSureDialog.areYouSureShow(dialog);
        } else {
            // Nothing selected: edit mode ends at once, with no dialog.
            handler.sendEmptyMessage(1);
            refresh();
        }
    }

    public void selectAll(boolean flag) {
        // Clearing first means select all never adds a file twice, and false leaves the selection
        // empty.
        removeList.clear();
        if (flag) {
            removeList.addAll(list);
        }
        refresh();
    }

    public void cancelSelete() {
        isEdit = false;
        removeList.clear();
        refresh();
    }

    class LocalAdapter extends BaseAdapter {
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
            // The position doubles as the id, so ids change when a rescan reorders the files.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Sizes are set only when a cell is first inflated; recycled cells keep them.
                convertView = View.inflate(getActivity(), R.layout.huancun_grid_item2, null);
                ViewGroup.LayoutParams params = convertView.findViewById(R.id.iv_huancun_img).getLayoutParams();
                params.width = imageWidth;
                // A 5:3 image: 538 px wide gives 538 * 3 / 5 = 322 px tall, by integer division.
                params.height = imageWidth * 3 / 5;
            }
            // The size shown is whole megabytes, rounded down: 5,000,000 bytes / 1024 / 1024 = 4
            // MB.
            File file = list.get(position);
            ((ImageView) convertView.findViewById(R.id.iv_huancun_img)).setImageBitmap(thumbs.get(file));
            ((TextView) convertView.findViewById(R.id.tv_huancun_moviename)).setText(file.getName());
            ((TextView) convertView.findViewById(R.id.tv_total)).setText(file.length() / 1024 / 1024 + "MB");
            // The box is visible only in edit mode, and a selected file gets the checked picture.
            ImageView select = (ImageView) convertView.findViewById(R.id.ib_delete);
            select.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            select.setBackgroundResource(removeList.contains(file) ? R.mipmap.selected : R.mipmap.select_box);
            return convertView;
        }
    }
}
