/*
 * Builds a home-page recommendation feed inside one vertical LinearLayout. setViewData parses the
 * JSON response with Gson and adds one block per data entry in order. An entry with one resource
 * becomes a single-image banner through addSpance, and other entries become a four-tile grid
 * through addVideo. Entry index 3 also gets a BrandPrefectureView placed above its banner. Every
 * tap first logs a click event through maidian, then opens a detail, web or topic screen based on
 * the resource type. initView must run before setViewData, because it sets the tile width, the
 * shared image loader and the container that every add method writes into.
 */
package com.sellario.vr.pageview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.logsdk.Log;
import com.google.gson.Gson;
import com.sellario.vr.BaseActivity;
import com.sellario.vr.DetailActivity;
import com.sellario.vr.DissertationActivity;
import com.sellario.vr.R;
import com.sellario.vr.SpicalTopicDetailActivity;
import com.sellario.vr.bean.MediaBean;
import com.sellario.vr.bean.RecomendOne;
import com.sellario.vr.bean.RecomendTwo;
import com.sellario.vr.bean.Recommend;
import com.sellario.vr.pageview.homeitemview.BrandPrefectureView;
import com.sellario.vr.tools.AliyunLogUtils;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lzy.okgo.model.HttpParams;

/**
 * Subclass of HotBaseView that does its work in the overridden hooks; onHotSuccess and
 * onHotFailure are empty, so all rendering happens in setViewData and the only extra
 * end-of-request work is in onAfter.
 */
public class CommonView extends HotBaseView {
    /**
     * Loader configured in initView and shared by MyAdapter and addVideo; addSpance creates its
     * own instance with default settings instead.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Width of one tile in pixels: half the display width after a 2-pixel gutter. Tile height is
     * always derived as imageWidth * 458 / 750 with integer division.
     */
    private int imageWidth;
    /**
     * Container that receives every block; it is cleared at the start of each setViewData call.
     */
    private LinearLayout layout;
    /**
     * Optional listener called from onAfter; when it is null nothing is notified.
     */
    public OnComplete complete;
    public CommonView(BaseActivity activity, int id, String requestUrl, HttpParams params) {

        super(activity, id, requestUrl, params);
    }


    /**
     * Builds one click analytics event and posts it to the "app-index" log store. Operation
     * "1002", action "click" and page "index" are fixed, and the five arguments fill the remaining
     * keys. Every tap handler calls this before it picks a target screen, so taps on resources of
     * an unknown type are still logged.
     */
    private void maidian(String position, String recommend_id, String resource_id, String media_id, String media_type)
    {
        // A fresh log object is made for each click; no log state is kept between calls.
        Log log = AliyunLogUtils.createLog(getActivity());
        log.PutContent("operation", "1002");
        log.PutContent("action", "click");
        log.PutContent("page", "index");
        log.PutContent("position", position);
        log.PutContent("recommend_id", recommend_id);
        log.PutContent("resource_id", resource_id);
        log.PutContent("media_id", media_id);
        log.PutContent("media_type", media_type);
        AliyunLogUtils.postLog(log, "app-index" );
    }
    @Override
    public void initView() {
        super.initView();
        int w = Utils.getDisplayWidth(getActivity());
        // Two columns with a 2-pixel gap overall: a 1080-pixel display gives (1080 - 2) / 2 = 539.
        this.imageWidth = (w - 2) / 2;
        bitmapUtils = new BitmapUtils(getActivity());
        // Decoded bitmaps are capped at the tile size: for a width of 539 the height limit is 539
        // * 458 / 750 = 329 after truncation.
        bitmapUtils.configDefaultBitmapMaxSize(imageWidth, imageWidth * 458 / 750);
        // The memory cache is turned off, so bitmaps are not held in BitmapUtils' in-memory cache
        // between display calls.
        bitmapUtils.configMemoryCacheEnabled(false);
        // Allows up to 20 concurrent image loads, which covers several four-tile grids loading at
        // once.
        bitmapUtils.configThreadPoolSize(20);

        // Looked up in the root view; all later blocks, including the brand section, are appended
        // here.
        layout = (LinearLayout) getRootView().findViewById(R.id.main_linearlayout);
    }


    @Override
    public void onHotSuccess(String result) {

    }

    /**
     * Holds the child views of one common_movie_item row. It is stored as the row's tag, so a
     * recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView desc;
        RelativeLayout relativeLayout;
        TextView channel;
        ImageView type;

    }

    /**
     * Adapter over the resources list of one RecomendOne; that object and its resources list must
     * be non-null, because getCount and getView dereference them without checks.
     */
    class MyAdapter extends BaseAdapter {
        private RecomendOne recomendOne;

        @Override
        public int getCount() {
            // One row per resource; an empty list gives zero rows.
            return recomendOne.getResources().size();
        }

        public MyAdapter(RecomendOne recomendOne) {
            this.recomendOne = recomendOne;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null for every position, so callers cannot get the resource back through the
            // adapter.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup arg2) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();

                // Inflated with no parent, so the layout's root layout params are not applied;
                // sizes are set explicitly below instead.
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.common_movie_item, null);
                viewHolder.imageView = (ImageView) view
                        .findViewById(R.id.image);
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.desc = (TextView) view.findViewById(R.id.desc);
                viewHolder.relativeLayout = (RelativeLayout) view
                        .findViewById(R.id.rl_cover);


                viewHolder.channel = (TextView) view.findViewById(R.id.channel);
                viewHolder.type = (ImageView) view.findViewById(R.id.type);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Sizes are reapplied on every bind, so a recycled row always gets the current tile
            // size, for example 539 x 329.
            viewHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    imageWidth, imageWidth * 458 / 750));
            viewHolder.relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    imageWidth, imageWidth * 458 / 750));
            // The title is capped at two thirds of the tile width: 539 * 2 / 3 = 359 pixels.
            viewHolder.name.setMaxWidth(imageWidth * 2 / 3);
            viewHolder.name.setText(recomendOne.getResources().get(i).getTitle());
            bitmapUtils.display(viewHolder.imageView, recomendOne.getResources().get(i).getImage());
            // The resource type decides the description source: "videoset" uses the media
            // description, "web" uses the resource's own description, and "subject" uses the media
            // subtitle. Any other type, or a null media, leaves desc untouched, so a recycled row
            // keeps the previous row's text.
            if (recomendOne.getResources().get(i).getType().equals("videoset")) {
                if (recomendOne.getResources().get(i).getMedia() != null) {
                    viewHolder.desc.setText(recomendOne.getResources().get(i).getMedia().getDesc());
                }
            } else if (recomendOne.getResources().get(i).getType().equals("web")) {
                viewHolder.desc.setText(recomendOne.getResources().get(i).getDesc());
            } else if (recomendOne.getResources().get(i).getType().equals("subject")) {
                if (recomendOne.getResources().get(i).getMedia() != null) {
                    viewHolder.desc.setText(recomendOne.getResources().get(i).getMedia().getSub_title());
                }
            }

            // A new listener is attached on each bind and replaces the one from the row's previous
            // position.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The intent gets a target class only inside one of the three type branches
                    // below.
                    Intent intent = new Intent();
                    //埋点
                    maidian("recommend", recomendOne.getId(), recomendOne.getResources().get(i).getId(), recomendOne.getResources().get(i).getMedia_id(), recomendOne.getResources().get(i).getType());
                    //埋点
                    if (recomendOne.getResources().get(i).getType().equals("videoset")) {
                        // Extras sent for "videoset": the media id as videoset_id, plus the media
                        // type, or null when there is no media.
                        intent.setClass(getActivity(), DetailActivity.class);
                        intent.putExtra("videoset_id", recomendOne.getResources().get(i).getMedia_id());
                        intent.putExtra("type", recomendOne.getResources().get(i).getMedia() == null ? null : recomendOne.getResources().get(i).getMedia().getType());
                    } else if (recomendOne.getResources().get(i).getType().equals("web")) {
                        intent.setClass(getActivity(), DissertationActivity.class);
                        intent.putExtra("path", recomendOne.getResources().get(i).getRec_url());
                        intent.putExtra("title", recomendOne.getResources().get(i).getTitle());
                    } else if (recomendOne.getResources().get(i).getType().equals("subject")) {
                        intent.setClass(getActivity(), SpicalTopicDetailActivity.class);
                        intent.putExtra("topicBean", recomendOne.getResources().get(i).getMedia_id());
                    }
                    // Any other type names no screen, so the tap opens nothing.
                    if (intent.getComponent() != null) {
                        getActivity().startActivity(intent);
                    }
                }
            });

            // The checks run left to right and stop at the first null, so the switch below only
            // sees a non-null type string. On a recycled row the skip branch leaves the previous
            // row's badge image in place.
            if (recomendOne == null
                    || recomendOne.getResources() == null
                    || recomendOne.getResources().get(i) == null
                    || recomendOne.getResources().get(i).getMedia() == null
                    || recomendOne.getResources().get(i).getMedia()
                    .getType() == null) {
                // no media type known: leave the type badge unchanged
            } else {
                switch (recomendOne.getResources().get(i).getMedia()
                        .getType()) {
                    case "vr":
                        viewHolder.type.setImageResource(R.mipmap.fullview);
                        break;
                    case "3d":
                        viewHolder.type.setImageResource(R.mipmap._3d);
                        break;
                    case "3dvr":
                        viewHolder.type.setImageResource(R.mipmap._3d_fullview);
                        break;
                    case "interactive":
                        viewHolder.type.setImageResource(R.mipmap.interaction);
                        break;
                    case "2d":
                        viewHolder.type.setImageResource(R.mipmap._2d);
                        break;

                    default:
                        break;
                }
            }

            return view;
        }
    }

    /**
     * Builds a four-tile grid from resources 0 to 3 of the entry. It needs at least four
     * resources, because get(3) otherwise throws IndexOutOfBoundsException; any resources beyond
     * the fourth are ignored.
     */
    private void addVideo(final RecomendOne recomendOne) {
        View view = View.inflate(getActivity(), R.layout.new_video_layout, null);
        TextView title = (TextView) view.findViewById(R.id.name);
        // The block heading is the entry name, not a resource title.
        title.setText(recomendOne.getName());
        TextView titleone = (TextView) view.findViewById(R.id.name1);
        TextView titletwo = (TextView) view.findViewById(R.id.name2);
        TextView titlethree = (TextView) view.findViewById(R.id.name3);
        TextView titlefour = (TextView) view.findViewById(R.id.name4);
        TextView descone = (TextView) view.findViewById(R.id.desc1);
        TextView desctwo = (TextView) view.findViewById(R.id.desc2);
        TextView descthree = (TextView) view.findViewById(R.id.desc3);
        TextView descfour = (TextView) view.findViewById(R.id.desc4);
        final ImageView imageViewone = (ImageView) view.findViewById(R.id.image1);
        final ImageView imageViewtwo = (ImageView) view.findViewById(R.id.image2);
        final ImageView imageViewthree = (ImageView) view.findViewById(R.id.image3);
        final ImageView imageViewfour = (ImageView) view.findViewById(R.id.image4);
        ImageView typeone = (ImageView) view.findViewById(R.id.type1);
        ImageView typetwo = (ImageView) view.findViewById(R.id.type2);
        ImageView typethree = (ImageView) view.findViewById(R.id.type3);
        ImageView typefour = (ImageView) view.findViewById(R.id.type4);

        // One LayoutParams object is shared by all four images, so every tile gets the same size,
        // for example 539 x 329.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth * 458 / 750);
        imageViewone.setLayoutParams(params);
        imageViewtwo.setLayoutParams(params);
        imageViewthree.setLayoutParams(params);
        imageViewfour.setLayoutParams(params);
        bitmapUtils.display(imageViewone, recomendOne.getResources().get(0).getImage());
        bitmapUtils.display(imageViewtwo, recomendOne.getResources().get(1).getImage());
        bitmapUtils.display(imageViewthree, recomendOne.getResources().get(2).getImage());
        bitmapUtils.display(imageViewfour, recomendOne.getResources().get(3).getImage());
        titleone.setText(recomendOne.getResources().get(0).getTitle());
        titletwo.setText(recomendOne.getResources().get(1).getTitle());
        titlethree.setText(recomendOne.getResources().get(2).getTitle());
        titlefour.setText(recomendOne.getResources().get(3).getTitle());
        // Each tile chooses its description exactly as MyAdapter.getView does. The type badge is
        // set only for "videoset" tiles, so "web" and "subject" tiles keep whatever the layout
        // shows by default.
        if (recomendOne.getResources().get(0).getType().equals("videoset")) {
            setType(typeone, recomendOne.getResources().get(0).getMedia());
            if (recomendOne.getResources().get(0).getMedia() != null) {
                descone.setText(recomendOne.getResources().get(0).getMedia().getDesc());
            }
        } else if (recomendOne.getResources().get(0).getType().equals("web")) {
            descone.setText(recomendOne.getResources().get(0).getDesc());
        } else if (recomendOne.getResources().get(0).getType().equals("subject")) {
            if (recomendOne.getResources().get(0).getMedia() != null) {
                descone.setText(recomendOne.getResources().get(0).getMedia().getSub_title());
            }
        }
        if (recomendOne.getResources().get(1).getType().equals("videoset")) {
            setType(typetwo, recomendOne.getResources().get(1).getMedia());
            if (recomendOne.getResources().get(1).getMedia() != null) {
                desctwo.setText(recomendOne.getResources().get(1).getMedia().getDesc());
            }
        } else if (recomendOne.getResources().get(1).getType().equals("web")) {
            desctwo.setText(recomendOne.getResources().get(1).getDesc());
        } else if (recomendOne.getResources().get(1).getType().equals("subject")) {
            if (recomendOne.getResources().get(1).getMedia() != null) {
                desctwo.setText(recomendOne.getResources().get(1).getMedia().getSub_title());
            }
        }
        if (recomendOne.getResources().get(2).getType().equals("videoset")) {
            setType(typethree, recomendOne.getResources().get(2).getMedia());
            if (recomendOne.getResources().get(2).getMedia() != null) {
                descthree.setText(recomendOne.getResources().get(2).getMedia().getDesc());
            }
        } else if (recomendOne.getResources().get(2).getType().equals("web")) {
            descthree.setText(recomendOne.getResources().get(2).getDesc());
        } else if (recomendOne.getResources().get(2).getType().equals("subject")) {
            if (recomendOne.getResources().get(2).getMedia() != null) {
                descthree.setText(recomendOne.getResources().get(2).getMedia().getSub_title());
            }
        }
        if (recomendOne.getResources().get(3).getType().equals("videoset")) {
            setType(typefour, recomendOne.getResources().get(3).getMedia());
            if (recomendOne.getResources().get(3).getMedia() != null) {
                descfour.setText(recomendOne.getResources().get(3).getMedia().getDesc());
            }
        } else if (recomendOne.getResources().get(3).getType().equals("web")) {
            descfour.setText(recomendOne.getResources().get(3).getDesc());
        } else if (recomendOne.getResources().get(3).getType().equals("subject")) {
            if (recomendOne.getResources().get(3).getMedia() != null) {
                descfour.setText(recomendOne.getResources().get(3).getMedia().getSub_title());
            }
        }
        // One listener serves all four images; the id of the tapped view selects the resource
        // index, 0 to 3, for logging and for building the intent.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                switch (arg0.getId()) {


                    // Tile 1: logs the click, then fills the intent exactly as the adapter's click
                    // handler does, using resource 0.
                    case R.id.image1:
                        //埋点
                        maidian("recommend", recomendOne.getId(), recomendOne.getResources().get(0).getId(), recomendOne.getResources().get(0).getMedia_id(), recomendOne.getResources().get(0).getType());
                        //埋点
                        if (recomendOne.getResources().get(0).getType().equals("videoset")) {
                            intent.setClass(getActivity(), DetailActivity.class);
                            intent.putExtra("videoset_id", recomendOne.getResources().get(0).getMedia_id());
                            intent.putExtra("type", recomendOne.getResources().get(0).getMedia() == null ? null : recomendOne.getResources().get(0).getMedia().getType());
                        } else if (recomendOne.getResources().get(0).getType().equals("web")) {
                            intent.setClass(getActivity(), DissertationActivity.class);
                            intent.putExtra("path", recomendOne.getResources().get(0).getRec_url());
                            intent.putExtra("title", recomendOne.getResources().get(0).getTitle());
                        } else if (recomendOne.getResources().get(0).getType().equals("subject")) {
                            intent.setClass(getActivity(), SpicalTopicDetailActivity.class);
                            intent.putExtra("topicBean", recomendOne.getResources().get(0).getMedia_id());
                        }
                        break;

                    case R.id.image2:
                        //埋点
                        maidian("recommend", recomendOne.getId(), recomendOne.getResources().get(1).getId(), recomendOne.getResources().get(1).getMedia_id(), recomendOne.getResources().get(1).getType());
                        //埋点
                        if (recomendOne.getResources().get(1).getType().equals("videoset")) {
                            intent.setClass(getActivity(), DetailActivity.class);
                            intent.putExtra("videoset_id", recomendOne.getResources().get(1).getMedia_id());
                            intent.putExtra("type", recomendOne.getResources().get(1).getMedia() == null ? null : recomendOne.getResources().get(1).getMedia().getType());
                        } else if (recomendOne.getResources().get(1).getType().equals("web")) {
                            intent.setClass(getActivity(), DissertationActivity.class);
                            intent.putExtra("path", recomendOne.getResources().get(1).getRec_url());
                            intent.putExtra("title", recomendOne.getResources().get(1).getTitle());
                        } else if (recomendOne.getResources().get(1).getType().equals("subject")) {
                            intent.setClass(getActivity(), SpicalTopicDetailActivity.class);
                            intent.putExtra("topicBean", recomendOne.getResources().get(1).getMedia_id());
                        }
                        break;

                    case R.id.image3:
                        //埋点
                        maidian("recommend", recomendOne.getId(), recomendOne.getResources().get(2).getId(), recomendOne.getResources().get(2).getMedia_id(), recomendOne.getResources().get(2).getType());
                        //埋点
                        if (recomendOne.getResources().get(2).getType().equals("videoset")) {
                            intent.setClass(getActivity(), DetailActivity.class);
                            intent.putExtra("videoset_id", recomendOne.getResources().get(2).getMedia_id());
                            intent.putExtra("type", recomendOne.getResources().get(2).getMedia() == null ? null : recomendOne.getResources().get(2).getMedia().getType());
                        } else if (recomendOne.getResources().get(2).getType().equals("web")) {
                            intent.setClass(getActivity(), DissertationActivity.class);
                            intent.putExtra("path", recomendOne.getResources().get(2).getRec_url());
                            intent.putExtra("title", recomendOne.getResources().get(2).getTitle());
                        } else if (recomendOne.getResources().get(2).getType().equals("subject")) {
                            intent.setClass(getActivity(), SpicalTopicDetailActivity.class);
                            intent.putExtra("topicBean", recomendOne.getResources().get(2).getMedia_id());
                        }
                        break;

                    case R.id.image4:
                        //埋点
                        maidian("recommend", recomendOne.getId(), recomendOne.getResources().get(3).getId(), recomendOne.getResources().get(3).getMedia_id(), recomendOne.getResources().get(3).getType());
                        //埋点
                        if (recomendOne.getResources().get(3).getType().equals("videoset")) {
                            intent.setClass(getActivity(), DetailActivity.class);
                            intent.putExtra("videoset_id", recomendOne.getResources().get(3).getMedia_id());
                            intent.putExtra("type", recomendOne.getResources().get(3).getMedia() == null ? null : recomendOne.getResources().get(3).getMedia().getType());
                        } else if (recomendOne.getResources().get(3).getType().equals("web")) {
                            intent.setClass(getActivity(), DissertationActivity.class);
                            intent.putExtra("path", recomendOne.getResources().get(3).getRec_url());
                            intent.putExtra("title", recomendOne.getResources().get(3).getTitle());
                        } else if (recomendOne.getResources().get(3).getType().equals("subject")) {
                            intent.setClass(getActivity(), SpicalTopicDetailActivity.class);
                            intent.putExtra("topicBean", recomendOne.getResources().get(3).getMedia_id());
                        }
                        break;

                    // Reached only by a view id that is not one of the four images; no other view
                    // gets this listener, and the intent stays without a target.
                    default:
                        break;
                }
                // Any other type names no screen, so the tap opens nothing.
                if (intent.getComponent() != null) {
                    getActivity().startActivity(intent);
                }
            }
        };
        imageViewone.setOnClickListener(click);
        imageViewtwo.setOnClickListener(click);
        imageViewthree.setOnClickListener(click);
        imageViewfour.setOnClickListener(click);

        // Grids and banners appear in the order setViewData adds them, which is the order of the
        // data list.
        layout.addView(view);
    }

    /**
     * A null media or media type leaves the badge unchanged, and so does a type other than the five
     * listed. The mapping is the same as in MyAdapter.getView.
     */
    private void setType(ImageView typeView, MediaBean media) {
        // A null media returns before media.getType() is called, which avoids a
        // NullPointerException.
        if (media != null && media.getType() != null) {
            switch (media.getType()) {
                case "vr":
                    typeView.setImageResource(R.mipmap.fullview);
                    break;
                case "3d":
                    typeView.setImageResource(R.mipmap._3d);
                    break;
                case "3dvr":
                    typeView.setImageResource(R.mipmap._3d_fullview);
                    break;
                case "interactive":
                    typeView.setImageResource(R.mipmap.interaction);
                    break;
                case "2d":
                    typeView.setImageResource(R.mipmap._2d);
                    break;
            }
        }

    }


    /**
     * Adds a single full-image banner for one resource. id is the parent entry's id and is logged
     * as recommend_id. A null recomendTwo still adds an empty banner that has no click handler.
     */
    private void addSpance(final RecomendTwo recomendTwo, final String id) {
        View view = View.inflate(getActivity(), R.layout.special_topic_item,
                null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // This is a new loader with library defaults: none of the size cap, disabled memory cache
        // or thread pool settings from initView apply to it.
        BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
        if (recomendTwo != null) {
            bitmapUtils.display(imageView, recomendTwo.getImage());
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    //埋点
                    maidian("recommend", id, recomendTwo.getId(), recomendTwo.getMedia_id(), recomendTwo.getType());
                    //埋点
                    Intent intent = new Intent();
                    // Same routing as the grid tiles, but the fields come straight from the
                    // RecomendTwo object rather than from a resources list.
                    if (recomendTwo.getType().equals("videoset")) {
                        intent.setClass(getActivity(), DetailActivity.class);
                        intent.putExtra("videoset_id", recomendTwo.getMedia_id());
                        intent.putExtra("type", recomendTwo.getMedia() == null ? null : recomendTwo.getMedia().getType());
                    } else if (recomendTwo.getType().equals("web")) {
                        intent.setClass(getActivity(), DissertationActivity.class);
                        intent.putExtra("path", recomendTwo.getRec_url());
                        intent.putExtra("title", recomendTwo.getTitle());
                    } else if (recomendTwo.getType().equals("subject")) {
                        intent.setClass(getActivity(), SpicalTopicDetailActivity.class);
                        intent.putExtra("topicBean", recomendTwo.getMedia_id());
                    }
                    // Any other type names no screen, so the tap opens nothing.
                    if (intent.getComponent() != null) {
                        getActivity().startActivity(intent);
                    }
                }
            });
        }

        layout.addView(view);
    }

    @Override
    public void setViewData(String responseData) {
        // Clearing first means a repeat call replaces the feed instead of adding to it, and it
        // also drops any BrandPrefectureView added by the previous call.
        layout.removeAllViews();
        Gson gson = new Gson();
        // Gson maps the response onto Recommend; the code below then reads getCode, getData and
        // getMessage from that object.
        Recommend recommend = gson.fromJson(responseData, Recommend.class);
        // A code below 10 counts as success and the feed is built. Any other code shows the server
        // message in a short toast and leaves the cleared layout empty.
        if (recommend.getCode() < 10) {
            for (int i = 0; i < recommend.getData().size(); i++) {
                // Index 3 is handled separately below; every other index is routed by how many
                // resources it has.
                if (i != 3) {
                    // Exactly one resource gives a banner. The cast needs that element to be a
                    // RecomendTwo at runtime, otherwise it throws ClassCastException. Any other
                    // count goes to addVideo, which needs at least four resources. For resource
                    // counts [4, 1, 4, 1, 4] the feed becomes grid, banner, grid, brand section
                    // plus banner, grid.
                    if (recommend.getData().get(i).getResources().size() == 1) {
                        addSpance((RecomendTwo) recommend.getData().get(i).getResources().get(0), recommend.getData().get(i).getId());
                    } else {
                        addVideo(recommend.getData().get(i));
                    }

                } else {
                    // A new BrandPrefectureView is built on every setViewData call, using a fixed
                    // request URL and empty params. Its root view is appended before entry 3's
                    // banner.
                    BrandPrefectureView brandLayout = new BrandPrefectureView(getActivity(),
                            R.layout.brand_prefecture_layout, "https://app.vrstream.example/v1/recommend/pgc/6", new HttpParams());
                    layout.addView(brandLayout.getRootView());
                    // Entry 3 is always shown as a banner of its first resource, whatever its
                    // resource count; it needs at least one resource and the same RecomendTwo cast
                    // as above.
                    addSpance((RecomendTwo) recommend.getData().get(i).getResources().get(0), recommend.getData().get(i).getId());
                }
            }
        }
        else{
            // The toast shows only the server message; no blocks are added on this path.
            Toast.makeText(getActivity(),recommend.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHotFailure(String errorMsg) {

    }

    @Override
    public void onAfter() {
        super.onAfter();
        if (complete != null) {
            complete.onComplete(null);
        }
    }

    /**
     * Callback for code that needs to act after this view's request has ended; the only call site
     * in this class passes null.
     */
    public interface OnComplete {
        void onComplete(String result);
    }
}
