/*
 * Builds a recommendation page with an endlessly looping banner carousel at the top and a
 * two-column grid of sections below it. setViewData parses the JSON with Gson. When the code is
 * below 10, the first data group feeds the carousel's dots and pager, and the remaining groups
 * feed the grid, whose height is then set by hand from measured rows. A Handler message 100 turns
 * the pager every 4000 ms, and the pager's page listener keeps curreatPosition, pagePosition and
 * the dots in step after both automatic and manual moves. A banner tap opens a web, album or topic
 * screen depending on the entry's type, a grid image tap opens a detail screen, and onDestroy
 * stops the timer and detaches both adapters.
 */
package com.sellario.vr.fragment.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellario.vr.DetailActivity;
import com.sellario.vr.DissertationActivity;
import com.sellario.vr.R;
import com.sellario.vr.SpicalTopicDetailActivity;
import com.sellario.vr.bean.MediaBean;
import com.sellario.vr.bean.RecomendOne;
import com.sellario.vr.bean.RecomendTwo;
import com.sellario.vr.bean.Recommend;
import com.sellario.vr.pageview.homeitemview.ChildViewPager;
import com.sellario.vr.pageview.homeitemview.DepthPageTransformer;
import com.sellario.vr.pageview.homeitemview.FixedSpeedScroller;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * Shared state is filled in two steps: initView builds the views, the Handler and the image
 * loader, and only a later setViewData supplies mList. The Handler, touch listener and pager
 * adapter all read mList, so they depend on that order.
 */
public class RecommendVrFragment extends LazyFragment {

    /**
     * Banner entries, taken from the resources of the first data group; null until setViewData
     * succeeds.
     */
    private List<RecomendTwo> mList;

    /**
     * 滚动ViewPager所用
     */
    private MyPageAdapter adapter;
    /**
     * 装点容器
     */
    private LinearLayout layoutPoint;
    /**
     * 自动轮播
     */
    private Handler handler;

    private GridView main;
    private ChildViewPager viewPager;
    //滚动viewpage回收的页面缓存
    private LinkedList<View> viewCatch;
    //点击查看专辑或者专题
    private int pagePosition = 0;
    private BitmapUtils bitmapUtils;
    /**
     * Next pager index the timer will show. onPageSelected overwrites it, so after a manual swipe
     * the timer carries on from the page the user chose.
     */
    private int curreatPosition = 0;
    private int imageWidth;
    private int displayWidth;

    public RecommendVrFragment() {
    }


    @Override
    public void initView(View view) {

        int width = Utils.getDisplayWidth(getActivity());
        // Half the screen minus a two-pixel gap, for the two grid columns; a 1080-pixel screen
        // gives (1080 - 2) / 2 = 539.
        imageWidth = (width - 2) / 2;
        bitmapUtils = new BitmapUtils(getActivity());
        // Caps decoded bitmaps at half a grid cell, using the cell's 458:750 aspect ratio; with
        // imageWidth 539 that is 269 by 539 * 458 / 750 / 2 = 164.
        bitmapUtils.configDefaultBitmapMaxSize(imageWidth / 2, imageWidth * 458 / 750 / 2);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.default_pic);
        bitmapUtils.configThreadPoolSize(15);
        bitmapUtils.supportPause();
        bitmapUtils.supportResume();
        showProgress(true, view);

        main = (GridView) view.findViewById(R.id.main);
        main.setFocusable(false);

        main.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, false));

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Carousel tick, first posted by initViewPage. It reschedules itself every
                    // 4000 ms even when the list has 0 or 1 item, so the loop runs until its
                    // messages are removed in onDestroy.
                    case 100:
                        //重复执行
                        if (mList.size() != 1 && mList.size() != 0) {//4000毫秒执行一次
                            // With two or more entries the pager count is Integer.MAX_VALUE, so
                            // the index keeps growing and the modulo picks the dot; with 3
                            // entries, index 7 lights dot 1.
                            viewPager.setCurrentItem(curreatPosition);
                            changePoint(curreatPosition % mList.size());//指定亮点
                            curreatPosition++;
                        }
                        // Clearing pending ticks before posting keeps only one tick queued, even
                        // if initViewPage posts message 100 again after another setViewData.
                        handler.removeMessages(100);
                        handler.sendEmptyMessageDelayed(100, 4000);

                        break;
                    default:

                        break;
                }
            }
        };

        displayWidth = Utils.getDisplayWidth(getActivity());
        viewPager = (ChildViewPager) view.findViewById(R.id.viewpage);

        // The banner keeps a 350:750 ratio to the screen width; 1080 pixels wide gives 1080 * 350
        // / 750 = 504 pixels tall.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, displayWidth * 350 / 750));


        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // pagePosition is the last selected pager index, and the modulo maps it onto
                // mList. Types other than web, videoset and subject do nothing on tap.
                if (mList.get(pagePosition % mList.size()).getType().equals("web")) {
                    Intent intent = new Intent(getActivity(), DissertationActivity.class);//进入网页
                    intent.putExtra("path", mList.get(pagePosition % mList.size()).getRec_url());
                    intent.putExtra("title", mList.get(pagePosition % mList.size()).getTitle());
                    getActivity().startActivity(intent);
                } else if (mList.get(pagePosition % mList.size()).getType().equals("videoset")) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);//进入专辑详情
                    intent.putExtra("videoset_id", mList.get(pagePosition % mList.size()).getMedia_id());
                    intent.putExtra("type", mList.get(pagePosition % mList.size()).getType());
                    getActivity().startActivity(intent);
                } else if (mList.get(pagePosition % mList.size()).getType().equals("subject")) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);//进入专题详情
                    intent.setClass(getActivity(), SpicalTopicDetailActivity.class);
                    intent.putExtra("topicBean", mList.get(pagePosition % mList.size()).getMedia_id());
                    getActivity().startActivity(intent);
                }
            }
        });

        // Swaps in FixedSpeedScroller so both swipes and timed moves use its scroll timing.
        setViewPagerScrollSpeed(viewPager);
        layoutPoint = (LinearLayout) view.findViewById(R.id.l_point);

    }

    @Override
    public void setViewData(String result) {
        showProgress(false, getView());
        Gson gson = new Gson();
        Recommend recommend = gson.fromJson(result, Recommend.class);
        // A code of 10 or above leaves the page empty, with only the progress indicator hidden.
        if (recommend.getCode() < 10) {
            mList = recommend.getData().get(0).getResources();
            // The dots must exist before initViewPage starts the timer, because changePoint reads
            // one child of layoutPoint for each entry.
            initPoint();
            initViewPage(); //滚动动画效果

            List<RecomendOne> listOne = recommend.getData();
            // Drops the banner group so that index 0 of listOne is the first grid section,
            // matching MyAdapter's position / 4 lookup.
            listOne.remove(0);
            main.setAdapter(new MyAdapter(listOne));
            setListViewHeightBasedOnChildren(main);
        }

    }


    /**
     * Gives the grid a fixed height that shows every row, adding up the measured first cell of
     * each two-cell row plus 10 dp per row. With 2 sections there are 8 cells, positions 0, 2, 4
     * and 6 are measured, and 4 * 10 dp is added.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取listview的adapter
        MyAdapter listAdapter = (MyAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;// 总列高
        int len = listAdapter.getCount();
        // 每行两项，只测量每行的第一项
        for (int i = 0; i < len; i += 2) {
            View listItem = listAdapter.getView(i, null, listView);
            // Zero for both specs means MeasureSpec.UNSPECIFIED, so each cell reports its natural
            // size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // 设置listview item选项的总布局
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + Utils.dip2px(getActivity(), 10) * (listAdapter.getCount() / 2);
        listView.setLayoutParams(params);
    }

    /**
     * 设置type的生效
     */
    private void setType(ImageView holder, MediaBean object) {
        // Maps a media type string to its badge image; any other value leaves the badge as it is.
        switch (object.getType()) {
            case "2d":
                holder.setImageResource(R.mipmap._2d);
                break;
            case "3d":
                holder.setImageResource(R.mipmap._3d);
                break;
            case "vr":
                holder.setImageResource(R.mipmap.fullview);
                break;
            case "3dvr":
                holder.setImageResource(R.mipmap._3d_fullview);
                break;
            case "interactive":
                holder.setImageResource(R.mipmap.interaction);
                break;
            default:
                break;
        }
    }

    /**
     * 创建点
     */
    private void initPoint() {
        // One 20-by-20 dot per banner entry, with the first one highlighted to match the pager's
        // starting page.
        if (mList != null) {
            layoutPoint.removeAllViews();

            for (int i = 0; i < mList.size(); i++) {
                ImageView imageView = new ImageView(getActivity());

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);

                lp.setMargins(10, 10, 10, 10);

                imageView.setLayoutParams(lp);

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);


                if (i == 0) {
                    imageView.setImageResource(R.drawable.dot_focus);
                } else {
                    imageView.setImageResource(R.drawable.dot_normal);
                }

                layoutPoint.addView(imageView);
            }
        }
    }

    /**
     * 通过反射设置ViewPager滚动速度
     *
     * @param mViewPager
     */
    private void setViewPagerScrollSpeed(ViewPager mViewPager) {
        // Puts FixedSpeedScroller into ViewPager's private mScroller field by reflection. If the
        // field is missing or cannot be set, the exception is dropped and the default scroller
        // stays in place.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    mViewPager.getContext());
            mScroller.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        }
    }


    /**
     * 改变点的变化
     */
    private void changePoint(int newPosition) {
        ImageView imageView;

        // Expects layoutPoint to hold at least mList.size() children, which initPoint provides.
        for (int i = 0; i < mList.size(); i++) {
            imageView = (ImageView) layoutPoint.getChildAt(i);
            if (i == newPosition) {
                imageView.setImageResource(R.drawable.dot_focus);
            } else {
                imageView.setImageResource(R.drawable.dot_normal);
            }
        }
    }

    /**
     * 初始化ViewPage滚动效果
     */
    private void initViewPage() {
        if (mList != null) {
            adapter = new MyPageAdapter();
            viewPager.setAdapter(adapter);

            // Each call adds another listener; they all set the same fields.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    curreatPosition = position;
                    pagePosition = position;
                    changePoint(curreatPosition % mList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The first tick fires straight away and shows index 0, then each later tick comes
            // 4000 ms after the one before.
            handler.sendEmptyMessage(100);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the queued ticks ends the self-rescheduling loop, which would otherwise keep
        // touching views after the fragment is destroyed.
        handler.removeMessages(100);
        main.setAdapter(null);
        viewPager.setAdapter(null);
    }

    /**
     * Looping banner adapter. Page views are inflated once, and afterwards they are recycled
     * through viewCatch, which the constructor resets.
     */
    class MyPageAdapter extends PagerAdapter {

        public MyPageAdapter() {
            viewCatch = new LinkedList<>();
        }

        @Override
        public int getCount() {

            int size = 0;
            // Besides returning the count, this also shows or hides the dots: a single entry gives
            // one page with no dots, an empty list gives no pages, and more entries give an
            // effectively endless count with dots shown.
            if (mList.size() == 1) {

                size = mList.size();
                layoutPoint.setVisibility(View.GONE);
            } else if (mList.size() == 0) {

                layoutPoint.setVisibility(View.GONE);

                size = 0;
            } else {

                layoutPoint.setVisibility(View.VISIBLE);
                size = Integer.MAX_VALUE;
            }
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Pages removed from the pager go to the cache, so instantiateItem can reuse them
            // instead of inflating new ones.
            viewCatch.add((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View inflate = null;
            ImageView imageView = null;

            // A cached page keeps its ImageView in its tag, so reusing it needs no findViewById.
            if (viewCatch.size() < 1) {
                inflate = LayoutInflater.from(getActivity()).inflate(R.layout.viewpage_imageview, null);
                imageView = (ImageView) inflate.findViewById(R.id.image);
                inflate.setTag(imageView);
            } else {
                inflate = viewCatch.removeFirst();
                imageView = (ImageView) inflate.getTag();
            }

            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.configDefaultLoadingImage(R.mipmap.default_pic);
            bitmapUtils.configDefaultBitmapMaxSize(imageView.getWidth(), imageView.getHeight());
            // The modulo maps the very large pager index back onto the real entry; with 4 entries,
            // page 9 shows entry 1.
            bitmapUtils.display(imageView, mList.get(position % mList.size()).getImage());

            bitmapUtils.configThreadPoolSize(15);

            //将布局文件加到container中去
            container.addView(inflate);
            return inflate;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    /**
     * Holds a grid cell's child views and sizes its image to imageWidth by imageWidth * 458 / 750.
     */
    class MyViewHolder {
        LinearLayout lltitle;
        TextView title;
        TextView desc;
        ImageView imageView;
        ImageView type;
        TextView name;

        public MyViewHolder(View view) {
            lltitle = (LinearLayout) view.findViewById(R.id.ll_title);
            title = (TextView) view.findViewById(R.id.title);
            name = (TextView) view.findViewById(R.id.name);
            desc = (TextView) view.findViewById(R.id.desc);
            imageView = (ImageView) view.findViewById(R.id.image);
            type = (ImageView) view.findViewById(R.id.type);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageWidth * 458 / 750);
            imageView.setLayoutParams(layoutParams);

        }
    }

    /**
     * Each section takes four cells, two rows of two, so every group's resources list must have at
     * least four entries.
     */
    class MyAdapter extends BaseAdapter {
        List<RecomendOne> recomendOnes;

        public MyAdapter(List<RecomendOne> recomendOnes) {

            this.recomendOnes = recomendOnes;
        }

        @Override
        public int getCount() {
            return recomendOnes.size() * 4;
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
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_recommend_vr, parent, false);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // The title band lines up with rows: cell 0 shows the section name, cell 1 keeps the
            // band's space but invisible so both cells of the row stay the same height, and cells
            // 2 and 3 drop it. For example, position 5 is section 1, cell 1, so its band is
            // INVISIBLE.
            if (position % 4 == 0) {
                RecomendOne model = recomendOnes.get(position / 4);
                holder.title.setText(model.getName());
                holder.lltitle.setVisibility(View.VISIBLE);
            } else if (position % 4 == 2 || position % 4 == 3) {
                holder.lltitle.setVisibility(View.GONE);
            } else {
                holder.lltitle.setVisibility(View.INVISIBLE);
            }
            // The section is position / 4 and the resource is position % 4; position 6 reads
            // section 1, resource 2.
            bitmapUtils.display(holder.imageView, recomendOnes.get(position / 4).getResources().get(position % 4).getImage());
            holder.name.setText(recomendOnes.get(position / 4).getResources().get(position % 4).getTitle());
            final RecomendOne recomendOne = recomendOnes.get(position / 4);
            final RecomendTwo recomendTwo = recomendOne.getResources().get(position % 4);
            // The listener is replaced on every bind, so a recycled view always opens the item it
            // shows now.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries without a media object cannot be opened.
                    if (recomendTwo.getMedia() == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DetailActivity.class);
                    intent.putExtra("videoset_id", recomendTwo.getMedia().getId());
                    intent.putExtra("type", recomendTwo.getMedia().getType());
                    startActivity(intent);
                }
            });

            // Views are recycled, so a cell with no media clears the desc and type badge of a
            // previous item.
            if (recomendTwo.getMedia() != null) {
                holder.desc.setText(recomendTwo.getMedia().getDesc());
                setType(holder.type, recomendTwo.getMedia());
            } else {
                holder.desc.setText("");
                holder.type.setImageDrawable(null);
            }
            return convertView;
        }

    }

}
