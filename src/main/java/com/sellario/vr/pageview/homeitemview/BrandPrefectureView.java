/*
 * Shows up to four brand items in a home page grid, each with a cover image, the first media's
 * name, a circular logo and the brand title. The base class hands the response text to
 * setViewData, and initData parses it as JSON: a code below 10 turns the "data" array into PGCBean
 * objects with Gson and installs a new CircleImageAdapter, and any other code shows the server's
 * "message" in a toast. initView must run before data arrives, because it computes the cell width
 * and finds the grid the adapter goes into. Tapping "more" opens the channel list, and tapping a
 * cover opens the detail screen for that bean.
 */
package com.sellario.vr.pageview.homeitemview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellario.vr.BaseActivity;
import com.sellario.vr.R;
import com.sellario.vr.UserChannelActivity;
import com.sellario.vr.UserChannelDetialActivity;
import com.sellario.vr.bean.PGCBean;
import com.sellario.vr.imageView.CircleTransform;
import com.sellario.vr.imageView.MyGridView;
import com.sellario.vr.pageview.SellaRioBaseView;
import com.sellario.vr.tools.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lzy.okgo.model.HttpParams;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandPrefectureView extends SellaRioBaseView {
    /**
     * Cover-image loader shared by every cell; the constructor turns off its memory cache and
     * gives it a pool of 10 threads.
     */
    private BitmapUtils bitmapUtils= new BitmapUtils(getActivity());
    private MyGridView gridView;
    /**
     * Width of one cover, half the screen minus one pixel; a 1080 px screen gives 539.
     */
    private int displayWidth;
    private TextView more;

    public BrandPrefectureView(BaseActivity activity, int layoutId, String url, HttpParams httpParams) {
        super(activity, layoutId, url, httpParams);
        bitmapUtils.configMemoryCacheEnabled(false);
        bitmapUtils.configThreadPoolSize(10);
    }

    @Override
    public void initView() {
        super.initView();
        displayWidth = (Utils.getDisplayWidth(getActivity())/2)-1;
        gridView= (MyGridView) getRootView().findViewById(R.id.gridview);
        gridView.setFocusable(false);
        more= (TextView) getRootView().findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserChannelActivity.class);
                getActivity().startActivity(intent);
            }
        });

    }

    @Override
    public void onHotSuccess(String result) {

    }

    @Override
    public void onHotFailure(String result) {

    }

    @Override
    public void setViewData(String result) {
        initData(result);
    }
    private void initData(String result){
        try {
            JSONObject response = new JSONObject(result);
            // Codes below 10 count as success. A missing key or malformed text throws
            // JSONException, which is only printed, so the grid keeps whatever it showed before.
            if (response.getInt("code") < 10) {
                Gson gson = new Gson();
                List<PGCBean> pgcBeens = gson.fromJson(response.getString("data"), new TypeToken<List<PGCBean>>() {
                }.getType());
                gridView.setAdapter(new CircleImageAdapter(pgcBeens));
            }else{
                Toast.makeText(getActivity(),response.getString("message"),Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    class CircleImageAdapter extends BaseAdapter {
        private List<PGCBean> pgcBeens;
        public CircleImageAdapter(List<PGCBean> imagePaths) {
            this.pgcBeens=imagePaths;
        }

        @Override
        public int getCount() {
            // Caps the grid at four cells: a list of 7 shows 4, and a list of 2 shows 2.
            return pgcBeens.size()<4?pgcBeens.size():4;
        }

        @Override
        public Object getItem(int i) {
            // Cells read pgcBeens by position directly, so getItem and getItemId are not used by
            // this adapter's own code.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled cells keep their child views in a ViewHolder tag, so findViewById runs only
            // when a cell is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.brand_prefecture_item, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.name);
                viewHolder.imagePgc=(ImageView)convertView.findViewById(R.id.image_pgc);
                viewHolder.pgcName=(TextView) convertView.findViewById(R.id.pgc_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Expects each bean to have at least one media, and that media at least one post URL,
            // which is read further down.
            viewHolder.title.setText(pgcBeens.get(position).getMedias().get(0).getName());
            // The listener is set again on every bind so that it captures the current position,
            // not the position the recycled cell had before.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getActivity(), UserChannelDetialActivity.class);
                    intent.putExtra("PGCBean", pgcBeens.get(position));
                    getActivity().startActivity(intent);
                }
            });
            // Cover height is 458/750 of its width, and the logo is a fifth of the width; with 539
            // this gives 329 and 107 after integer division.
            viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(displayWidth,displayWidth*458/750));
            viewHolder.imagePgc.setLayoutParams(new LinearLayout.LayoutParams(displayWidth/5,displayWidth/5));
            // The maximum decode size is half the image view's current size, so it depends on
            // whether the reused view has already been laid out.
            bitmapUtils.configDefaultBitmapMaxSize( viewHolder.imageView.getWidth()/2, viewHolder.imageView.getHeight()/2);
            bitmapUtils.display(viewHolder.imageView, pgcBeens.get(position).getMedias().get(0).getPost_url().get(0));
            // The logo is scaled to fit its view and cut to a circle.
            Picasso.with(getActivity()).load(pgcBeens.get(position).getLogo()).transform(new CircleTransform()).fit().into(viewHolder.imagePgc);
            viewHolder.pgcName.setText(pgcBeens.get(position).getTitle());
            return convertView;
        }
    }
    class ViewHolder{
        ImageView imageView;
        TextView title;
        ImageView imagePgc;
        TextView pgcName;
    }



}
