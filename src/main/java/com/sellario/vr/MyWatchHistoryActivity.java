/*
 * Lists stored watch-history rows in a two-column grid, newest updateTime first, and lets the user
 * select and delete them. init sizes posters from the screen width and builds the RecyclerView
 * inside the injected container, and onStart reloads mList from the database each time the screen
 * becomes visible. The edit, select-all and delete buttons change the shared isShowDelete flag and
 * the selection flags on the beans, then ask MyAdapter to redraw. isRefresh is set before each
 * redraw so the adapter knows whether to refetch posters or only update the selection marks.
 * Button labels double as state: handlers compare the shown text to decide which way to toggle.
 */
package com.sellario.vr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.sellario.vr.bean.VideoItemBean;
import com.sellario.vr.dialog.AreYouSureDialog;
import com.sellario.vr.pageview.DoubleButton;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

//观看历史
public class MyWatchHistoryActivity extends BaseActivity {
    @InjectView(R.id.doublebutton)
    DoubleButton doublebutton;
    @InjectView(R.id.edit)
    TextView tv_edit;
    @InjectView(R.id.ll_edit)
    LinearLayout ll_edit;
    @InjectView(R.id.selectall)
    TextView selectall;
    @InjectView(R.id.delete)
    TextView delete;
    @InjectView(R.id.left_back)
    RelativeLayout left_back;
    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.fl)
    FrameLayout container;
    private ImageView no_history_video;
    private RecyclerView recyclerView;
    private DbUtils dbUtils;
    /**
     * Replaced by findData on each onStart and from both delete-dialog buttons; the selection
     * flags live on its beans.
     */
    private List<VideoItemBean> mList;
    private MyAdapter myAdapter;
    /**
     * True while edit mode is on: rows show select boxes, and a poster tap toggles selection
     * instead of opening the detail screen.
     */
    private boolean isShowDelete = false;
    /**
     * Poster width in pixels, set once in init and applied to every row on bind.
     */
    private int imageWidth;
    /**
     * When false, onBindViewHolder skips reloading the poster image of a row that already shows
     * its position's poster, so selection-only redraws don't refetch every bitmap.
     */
    private boolean isRefresh = true;

    @Override
    public void onClick(View v) {
        // Only the back arrow registered in initView reaches this handler; other ids fall through
        // with no effect.
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back event, ignoring auto-repeats while the key is held; other
        // keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_myvideo;
    }

    @Override
    public void init() {
        // Translucent status and navigation bars are requested only from KitKat on; older versions
        // keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Half the screen per column, less 2 pixels: a 1080-pixel-wide screen gives 1080 / 2 - 2 =
        // 538.
        imageWidth = width / 2 - 2;
        // dbUtils must be set here before onStart calls findData.
        dbUtils = Utils.getDbutils(this);
        // initView dereferences the @InjectView fields, so they must be bound before init runs.
        initView();
        no_history_video = (ImageView) findViewById(R.id.no_collect_video);
        no_history_video.setImageResource(R.mipmap.no_history);
        // The grid is built in code rather than taken from the layout, and fills the injected
        // container frame.
        recyclerView = new RecyclerView(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);
        // A spacing of 1 gives a 1-pixel gap between the columns and 20 pixels under each cell;
        // see SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(1));
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(recyclerView);
    }


    @Override
    public void getIntentData(Intent intent) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here picks up rows changed while another screen was in front.
        mList = findData();
        // Both branches create the adapter on first start and otherwise only notify it. They
        // differ just in hiding or showing the no-history image, and both set isRefresh so every
        // poster loads for the fresh list.
        if (mList.size() > 0) {
            no_history_video.setVisibility(View.GONE);
            isRefresh = true;
            if (myAdapter == null) {
                myAdapter = new MyAdapter();
                recyclerView.setAdapter(myAdapter);
            } else
                myAdapter.notifyDataSetChanged();
        } else {
            no_history_video.setVisibility(View.VISIBLE);
            isRefresh = true;
            if (myAdapter == null) {
                myAdapter = new MyAdapter();
                recyclerView.setAdapter(myAdapter);
            } else
                myAdapter.notifyDataSetChanged();
        }
    }

    private List<VideoItemBean> findData() {
        List<VideoItemBean> list = null;
        try {
            // The true argument asks for descending order, so the most recently updated row comes
            // first.
            list = dbUtils.findAll(Selector.from(getRowClass()).orderBy("updateTime", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A null result, whether from the query or from the caught exception, becomes an empty
        // list, so callers can use size() and loop without null checks.
        if (list == null) {
            list = new ArrayList<VideoItemBean>();
        }
        return list;
    }

    /** The stored rows listed here; MyCollectActivity lists the collected ones. */
    protected Class<? extends VideoItemBean> getRowClass() {
        return VideoItemBean.class;
    }


    public void initView() {
        left_back.setVisibility(View.VISIBLE);
        left_back.setOnClickListener(this);
        // INVISIBLE hides the button but keeps its space in the header.
        doublebutton.setVisibility(View.INVISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("观看历史");
        tv_edit.setVisibility(View.VISIBLE);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label records the mode: "编辑" means not editing, so this click enters edit
                // mode and swaps the label to "取消".
                if ("编辑".equals(tv_edit.getText().toString())) {
                    tv_edit.setText("取消");
                    isShowDelete = true;
                    ll_edit.setVisibility(View.VISIBLE);
                    // With isRefresh false the redraw only shows or hides the select marks,
                    // without refetching posters.
                    isRefresh = false;
                    myAdapter.notifyDataSetChanged();
                } else {
                    tv_edit.setText("编辑");
                    isShowDelete = false;
                    // Leaving edit mode clears every selection, so nothing stays marked for a
                    // later delete.
                    for (VideoItemBean bean : mList) {
                        bean.setSelect(false);
                    }
                    selectall.setText("全选");
                    ll_edit.setVisibility(View.GONE);
                    isRefresh = false;
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
        selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label decides the direction: "全选" selects every row, and any other label
                // clears them all.
                if (selectall.getText().equals("全选")) {
                    for (VideoItemBean bean : mList) {
                        bean.setSelect(true);
                    }
                    selectall.setText("取消全选");
                } else {
                    for (VideoItemBean bean : mList) {
                        bean.setSelect(false);
                    }
                    selectall.setText("全选");
                }
                isRefresh = false;
                myAdapter.notifyDataSetChanged();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, delete skips the dialog and just leaves edit mode; with
                // at least one row selected it asks for confirmation first.
                boolean isHasSelected = false;
                for (VideoItemBean bean : mList) {
                    if (bean.isSelect()) {
                        isHasSelected = true;
                    }
                }
                if (isHasSelected) {
                    final Dialog dialog = AreYouSureDialog.creatAreYouSureDialog(MyWatchHistoryActivity.this, "温馨提示", "您确定要删除吗？");
                    AreYouSureDialog.setListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each selected bean is deleted on its own. A failure is logged and
                            // the loop goes on, so a row that failed stays in the database and
                            // reappears in the reload below.
                            for (VideoItemBean bean : mList) {
                                if (bean.isSelect()) {
                                    try {
                                        dbUtils.delete(bean);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Reloading from the database, instead of removing beans from mList,
                            // keeps the grid in line with what was actually deleted.
                            mList = findData();
                            if (mList.size() == 0) {
                                no_history_video.setVisibility(View.VISIBLE);
                            }
                            isShowDelete = false;
                            for (VideoItemBean bean : mList) {
                                bean.setSelect(false);
                            }
                            // Positions now map to different rows, so isRefresh true makes every
                            // poster load again.
                            isRefresh = true;
                            myAdapter.notifyDataSetChanged();
                            tv_edit.setText("编辑");
                            selectall.setText("全选");
                            ll_edit.setVisibility(View.GONE);
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancel rereads the list and clears all selection, leaving edit mode
                            // without deleting anything.
                            mList = findData();
                            isShowDelete = false;
                            for (VideoItemBean bean : mList) {
                                bean.setSelect(false);
                            }
                            isRefresh = false;
                            myAdapter.notifyDataSetChanged();
                            tv_edit.setText("编辑");
                            selectall.setText("全选");
                            ll_edit.setVisibility(View.GONE);
                            dialog.dismiss();
                        }
                    });
                    AreYouSureDialog.areYouSureShow(dialog);
                } else {
                    isShowDelete = false;
                    for (VideoItemBean bean : mList) {
                        bean.setSelect(false);
                    }
                    isRefresh = false;
                    myAdapter.notifyDataSetChanged();
                    tv_edit.setText("编辑");
                    selectall.setText("全选");
                    ll_edit.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Offsets each grid cell: every cell gets space*20 below it, and only right-column cells (odd
     * layout positions) keep space on their left. With space 1, position 3 gets left 1 and bottom
     * 20, while position 2 gets left 0 and bottom 20.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space * 20;
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = 0;
            }
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(MyWatchHistoryActivity.this).inflate(R.layout.my_collect_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            BitmapUtils bitmapUtils = new BitmapUtils(MyWatchHistoryActivity.this);
            // Loads the poster when a full refresh is wanted or the holder was last bound
            // elsewhere; for example, a holder recycled from position 0 to 6 always reloads.
            if (isRefresh || holder.posterPosition != position) {
                bitmapUtils.display(holder.imageView, mList.get(position).getImagePath());
            }
            // Recorded after the check, so the next bind of the same position can skip the load.
            holder.posterPosition = position;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            params.width = imageWidth;
            // Posters keep a 5:3 shape: a width of 538 gives 538 * 3 / 5 = 322 pixels high, with
            // integer division dropping the fraction.
            params.height = imageWidth * 3 / 5;
            // A new listener is set on every bind and captures this bind's position.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isShowDelete) {
                        // In edit mode a tap flips the row's selection instead of opening it.
                        if (mList.get(position).isSelect()) {
                            mList.get(position).setSelect(false);
                        } else {
                            mList.get(position).setSelect(true);
                        }
                        boolean isSelectAll = true;
                        // The label is set on every pass of the loop. Since isSelectAll only ever
                        // turns false, the label left after the last bean reads "取消全选" only when
                        // all rows are selected.
                        for (VideoItemBean bean : mList) {
                            if (!bean.isSelect()) {
                                isSelectAll = false;
                            }
                            if (isSelectAll) {
                                selectall.setText("取消全选");
                            } else {
                                selectall.setText("全选");
                            }
                        }
                        // Only this row is redrawn, and isRefresh true lets its poster reload too.
                        isRefresh = true;
                        myAdapter.notifyItemChanged(position);
                    } else {
                        Intent intent = new Intent(MyWatchHistoryActivity.this, DetailActivity.class);
                        // The detail screen gets the row's id under "videoset_id".
                        intent.putExtra("videoset_id", mList.get(position).getId());
                        startActivity(intent);
                    }
                }
            });
            holder.name.setText(mList.get(position).getVideoName());
            holder.description.setText(mList.get(position).getDescription());
            // Outside edit mode both select marks are hidden. Inside it the box shows, and the
            // tick follows the bean's flag.
            if (isShowDelete) {
                if (mList.get(position).isSelect()) {
                    holder.imageSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.imageSelected.setVisibility(View.GONE);
                }
                holder.imageSelectBox.setVisibility(View.VISIBLE);
            } else {
                holder.imageSelectBox.setVisibility(View.GONE);
                holder.imageSelected.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            // mList is never null after findData, and the adapter is first made after it is
            // loaded, so an empty history gives zero rows.
            return mList.size();
        }

    }

    /**
     * Caches the row's views from my_collect_item, so a bind does not search the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView description;
        ImageView imageView;
        ImageView imageSelectBox;
        ImageView imageSelected;
        /** The position whose poster imageView shows; a row recycled to another position loads its own. */
        int posterPosition = -1;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_movie_image);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            description = (TextView) itemView.findViewById(R.id.tv_description);
            imageSelectBox = (ImageView) itemView.findViewById(R.id.image_select_box);
            imageSelected = (ImageView) itemView.findViewById(R.id.image_selected);
        }
    }
}
