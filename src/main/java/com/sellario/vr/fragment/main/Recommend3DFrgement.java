/*
 * Shows a recommendation page made of two parts: an auto-cycling banner carousel built from the
 * first data group, and a three-column grid of the remaining groups, six cells per group. initView
 * must run first, because it creates the image loader, the handler and the pager. After that,
 * setViewData parses the JSON, fills mList and builds the dots, the pager and the grid. A handler
 * message with what 100 re-posts itself every 4000 ms and advances curreatPosition. onPageSelected
 * writes the same field and pagePosition, so manual swipes, automatic ticks and taps stay on one
 * shared position.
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

public class Recommend3DFrgement extends LazyFragment {

    private BitmapUtils bitmapUtils;
    private GridView main;

    private ChildViewPager viewPager;//屏幕中的ViewPager组件
    private MyPageAdapter adapter;//声明ViewPage的适配器引用

    public LinkedList<View> viewCatch;
    private LinearLayout layoutPoint;//点的总线性布局

    /**
     * Raw adapter index of the selected page, written only by onPageSelected; taps map it into
     * mList with a modulo.
     */
    private int pagePosition = 0;

    /**
     * Index the next tick will show. The handler increments it after each setCurrentItem, and
     * onPageSelected overwrites it, so after a manual swipe the cycle carries on from that page.
     */
    private int curreatPosition = 0;

    private int displayWidth;


    /**
     * Banner entries from the first data group. This stays null until setViewData parses a
     * response with a code below 10; the pager adapter, the dot methods, the handler and the tap
     * listener all read it.
     */
    private List<RecomendTwo> mList;
    private Handler handler;

    /**
     * Cell width, one third of the display minus 3 px. For example, a width of 1080 gives
     * (1080-3)/3 = 359, and cells are then 359 by 359*370/250 = 531.
     */
    private int imageWidth;

    @Override
    public void initView(View view) {
        int width = Utils.getDisplayWidth(getActivity());
        imageWidth = (width-3)/3;

        bitmapUtils = new BitmapUtils(getActivity());
        // Decode cap equals the on-screen cell size set in MyViewHolder, so grid bitmaps are never
        // decoded larger than shown.
        bitmapUtils.configDefaultBitmapMaxSize(imageWidth,imageWidth*370/250);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.default_3d);
        bitmapUtils.configThreadPoolSize(15);

        showProgress(true,view);

        main = (GridView) view.findViewById(R.id.main);
        main.setFocusable(false);
        main.setNumColumns(3);

        main.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,false,false));


        // 使用Handler 实现消息机制  循环切换轮播页面

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 100 is handled. With three entries and curreatPosition 0, a tick shows
                // item 0, focuses dot 0 and moves the index to 1. With zero or one entry nothing
                // moves, but the tick is still rescheduled.
                switch (msg.what) {
                    // 自动切换的条目
                    case 100:
                        // 处理信息
                        if (mList.size() == 1 || mList.size() == 0) {

                            // 个数为1或者0的时候不切换页面
                        } else {
                            viewPager.setCurrentItem(curreatPosition);

                            // 切换小圆点
                            changePoint(curreatPosition % mList.size());
                            // 改变当前取值
                            curreatPosition++;

                        }
                        // Removing pending ticks before re-posting keeps a single chain alive. A
                        // second initViewPage call queues an immediate tick, and when that tick
                        // runs it drops the older delayed one instead of doubling the rate.
                        handler.removeMessages(100);
                        handler.sendEmptyMessageDelayed(100, 4000);
                }
            }
        };

        displayWidth = Utils.getDisplayWidth(getActivity());



        //初始化要显示的控件
        viewPager = (ChildViewPager) view.findViewById(R.id.viewpage);
        // Banner height is 350/750 of the width, so 1080 px wide gives 504 px high.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth,displayWidth*350/750));


        viewPager.setPageTransformer(true, new DepthPageTransformer());

        viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // The virtual index is folded into mList with a modulo. "web" opens
                // DissertationActivity with the URL and title, "videoset" opens DetailActivity
                // with the media id and type, and "subject" opens SpicalTopicDetailActivity,
                // because setClass replaces the DetailActivity target. Any other type does
                // nothing.
                if (mList.get(pagePosition% mList.size()).getType().equals("web")){
                    Intent intent = new Intent(getActivity(), DissertationActivity.class);
                    intent.putExtra("path",mList.get(pagePosition%mList.size()).getRec_url());
                    intent.putExtra("title",mList.get(pagePosition%mList.size()).getTitle());
                    getActivity().startActivity(intent);
                }else if(mList.get(pagePosition%mList.size()).getType().equals("videoset")){
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("videoset_id",mList.get(pagePosition%mList.size()).getMedia_id());
                    intent.putExtra("type",mList.get(pagePosition%mList.size()).getType());
                    getActivity().startActivity(intent);
                }else if(mList.get(pagePosition%mList.size()).getType().equals("subject")){
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.setClass(getActivity(),SpicalTopicDetailActivity.class);
                    intent.putExtra("topicBean", mList.get(pagePosition%mList.size()).getMedia_id());
                    getActivity().startActivity(intent);
                }
            }
        });

        setViewPagerScrollSpeed(viewPager);

        layoutPoint = (LinearLayout) view.findViewById(R.id.l_point);



    }

    @Override
    public void setViewData(String s) {
        showProgress(false,getView());
        Gson gson = new Gson();
        Recommend recommend = gson.fromJson(s, Recommend.class);
        // A code below 10 counts as success; otherwise the progress view is already hidden and
        // nothing is shown.
        if (recommend.getCode() < 10) {

            // mList must be set before initPoint and initViewPage, which both size themselves from
            // it.
            mList = recommend.getData().get(0).getResources();

            initPoint();
            initViewPage();

            List<RecomendOne> list = recommend.getData();
            // Dropping the banner group here leaves only the grid groups for MyAdapter. mList
            // keeps its own reference to that group's resources.
            list.remove(0);

            main.setAdapter(new MyAdapter(list));

            setListViewHeightBasedOnChildren(main);
        }

    }


    /**
     * Grows the grid to its full content height so it does not scroll by itself. It measures only
     * the first cell of each row (indices 0, 3, 6, …) and adds 10 dp per row. For example, two
     * groups give 12 cells, 4 rows, four measured cells and 40 dp of spacing.
     */
    public void setListViewHeightBasedOnChildren(GridView gridView)
    {
        MyAdapter listAdapter = (MyAdapter) gridView.getAdapter();
        if(listAdapter == null)
        {
            return;
        }

        int totalHeight = 0;
        int count = listAdapter.getCount();
        for(int index = 0; index < count; index+=3)
        {
            View listItem = listAdapter.getView(index, null, gridView);
            // Both measure specs are 0, which is UNSPECIFIED, so each cell reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // getCount is always a multiple of six, so count/3 is an exact row count.
        params.height = totalHeight + Utils.dip2px(getActivity(),10)*(listAdapter.getCount()/3);
        gridView.setLayoutParams(params);
    }




    private void setType(ImageView type, MediaBean bean){
        // Only media typed "3d" gets the corner badge; a recycled cell loses an earlier one.
        if ("3d".equals(bean.getType())){
            type.setImageResource(R.mipmap.d3jiaobiao_03);
        } else {
            type.setImageDrawable(null);
        }

    }

    class MyAdapter extends BaseAdapter{

        List<RecomendOne> recomendOnes;

        public MyAdapter(List<RecomendOne> recomendOnes) {
            this.recomendOnes = recomendOnes;
        }

        @Override
        public int getCount() {
            // Each group fills two grid rows of three. Every group needs at least six resources,
            // and any beyond the sixth are never shown.
            return recomendOnes.size()*6;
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

            MyViewHolder viewHolder;

            if (convertView == null){
               convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_recommend_3d,parent,false);

                viewHolder = new MyViewHolder(convertView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }


            // The group name shows on the first cell. Cells 1 and 2 keep the header space as
            // INVISIBLE, so the top row stays even. Cells 3 to 5 collapse it with GONE. This keeps
            // every cell in a row the same height, which setListViewHeightBasedOnChildren relies
            // on.
            if (position%6 == 0){
                RecomendOne recomendOne = recomendOnes.get(position / 6);
                viewHolder.title.setText(recomendOne.getName());
                viewHolder.lltitle.setVisibility(View.VISIBLE);
            } else if(position%6 == 3 || position%6 == 4 || position%6 == 5){
                viewHolder.lltitle.setVisibility(View.GONE);
            } else {
                viewHolder.lltitle.setVisibility(View.INVISIBLE);
            }

            // position/6 picks the group and position%6 the resource within it. For example,
            // position 8 is group 1, resource 2.
            setType(viewHolder.type,recomendOnes.get(position / 6).getResources().get(position %6).getMedia());

            bitmapUtils.display(viewHolder.imageView,recomendOnes.get(position / 6).getResources().get(position %6).getImage());

            viewHolder.name.setText(recomendOnes.get(position / 6).getResources().get(position %6).getTitle());

            final RecomendOne recomendOne = recomendOnes.get(position / 6);
            final RecomendTwo recomendTwo = recomendOne.getResources().get(position%6);

            // Grid taps always open DetailActivity and pass the media id and type. Banner taps
            // instead branch on the resource type.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();

                    intent.setClass(getActivity(), DetailActivity.class);
                    intent.putExtra("videoset_id", recomendTwo.getMedia().getId());
                    intent.putExtra("type", recomendTwo.getMedia().getType());
                    startActivity(intent);
                }
            });


            return convertView;
        }
    }

    /**
     * 页面主要方法   主要是中间循环的页面
     */
    class MyPageAdapter extends PagerAdapter{

        /**
         * Each new adapter starts with an empty view cache, so views held from an earlier adapter
         * are dropped.
         */
        public MyPageAdapter() {
            viewCatch = new LinkedList<>();
        }

        @Override
        public int getCount() {
            // Two or more entries report Integer.MAX_VALUE so the carousel can be swiped
            // endlessly, and positions are folded back with a modulo. As a side effect, this also
            // shows or hides the dot row.
            if (mList.size() ==1){

                layoutPoint.setVisibility(View.GONE);
                return 1;
            }else if(mList.size() == 0){

                layoutPoint.setVisibility(View.GONE);
                return 0;
            }else{
                layoutPoint.setVisibility(View.VISIBLE);
                return Integer.MAX_VALUE;
            }
        }
        //从容器中移除视图  并放入缓存集合以便复用
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Detached pages are queued for reuse by instantiateItem.
            viewCatch.add((View) object);
        }

        //显示的  Object 的对象
        @SuppressWarnings("deprecation")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            //复用缓存集合中的视图
            View inflate = null;
            ImageView imageView;
            // 是否有缓存  有缓存就从缓存中取 没有就创建新的视图
            if (viewCatch.size() < 1) {
                // 如果没有获取的视图不够 就需要创建新的视图
                inflate = LayoutInflater.from(getActivity()).inflate(R.layout.viewpage_imageview, null);
                imageView = (ImageView) inflate.findViewById(R.id.image);
                // The tag holds the page's ImageView, so a reused page needs no second
                // findViewById.
                inflate.setTag(imageView);
            } else {
                //从Viewpaget中找到不要的视图
                inflate = viewCatch.removeFirst();
                //从缓存的集合中取出图片设置
                imageView = (ImageView) inflate.getTag();

            }
            //设置加载图片
            BitmapUtils utils = new BitmapUtils(getActivity());
            // Each instantiated page gets its own loader with the banner placeholder, and the
            // decode cap is taken from the view's current size.
            utils.configDefaultLoadingImage(R.mipmap.default_pic);
            utils.configDefaultBitmapMaxSize(imageView.getWidth(), imageView.getHeight());

            //设置加载路径
            utils.display(imageView,mList.get(position % mList.size()).getImage());
            //展示view视图
            container.addView(inflate);

            // The page view itself is the key object, which is why isViewFromObject compares
            // identity.
            return inflate;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }



    }

    class MyViewHolder{

        LinearLayout lltitle;
        TextView title;
        TextView name;
        ImageView imageView;
        ImageView type;

        public MyViewHolder(View itemView) {
            lltitle = (LinearLayout) itemView.findViewById(R.id.ll_title);
            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.name);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            // Cell images take the same size as the decode cap set in initView, 250:370 portrait.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageWidth*370/250);
            imageView.setLayoutParams(layoutParams);
            type = (ImageView) itemView.findViewById(R.id.type);
        }
    }


    /**
     * Rebuilds the dot row from scratch, with one dot per banner entry and the first dot focused.
     * It does nothing while mList is null.
     */
    private void initPoint() {


        if (mList != null) {



            layoutPoint.removeAllViews();

            for (int i = 0 ; i < mList.size();i ++){

                ImageView imageView = new ImageView(getActivity());


                // These sizes are raw pixels, not dp, so dots get physically smaller on denser
                // screens.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
                lp.setMargins(10, 10, 10, 10);
                imageView.setLayoutParams(lp);

                // 填充要显示的图片  设置图片填充方式
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // 设置默认点的 第一个设置为选中状态
                if (i == 0) {
                    imageView.setImageResource(R.drawable.dot_focus);
                } else {
                    imageView.setImageResource(R.drawable.dot_normal);
                }
                layoutPoint.addView(imageView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The carousel tick reschedules itself; it stops with the fragment.
        handler.removeMessages(100);
    }

    /**
     * Swaps ViewPager's private mScroller for a FixedSpeedScroller through reflection so page
     * changes animate at that scroller's pace. If any reflection step throws, the pager keeps its
     * default scroller.
     */
    private void setViewPagerScrollSpeed(ViewPager viewPager) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }


    /**
     * 根据position位置 切换小圆点的位置
     *
     * @param position
     */

    private void changePoint(int position) {
        // This assumes layoutPoint holds one child per entry, as built by initPoint; position must
        // already be folded into 0 to size-1.
        for (int i = 0; i < mList.size(); i++) {
            // 1.拿到当前点的view位置
            ImageView imageView = (ImageView) layoutPoint.getChildAt(i);
            // 判断遍历的点是否为myPosition的位置
            if (i == position) {
                // 如果是改变为被选中状态
                imageView.setImageResource(R.drawable.dot_focus);
            } else {
                // 如果不是 改变为非选中状态
                imageView.setImageResource(R.drawable.dot_normal);
            }

        }
    }

    /**
     * Attaches the adapter and the listener, then starts the tick chain at once. The first tick
     * shows item 0 and sets curreatPosition to 1, so later ticks step through 1, 2, and so on.
     */
    private void initViewPage() {
        //判断数据是否有值  当没有值的时候不进行初始化
        if (mList != null) {

            // 设置viewPage页面适配器
            adapter = new MyPageAdapter();
            // 设置页面
            viewPager.setAdapter(adapter);
            // 设置ViewPage监听
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Both the tick counter and the tap index follow the selected page, which lets
                    // a swipe reset the auto-advance point.
                    curreatPosition = position;
                    pagePosition = position;
                    changePoint(curreatPosition % mList.size());
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            //send a message to start the action of auto loop
            handler.sendEmptyMessage(100);
        }

    }
}
