/*
 * Shows the image URLs passed in the "photos" extra as a swipeable pager of square, zoomable
 * pages. init reads photos, which getIntentData sets, and builds one page view per URL up front.
 * It loads each page with Glide and gives it a PhotoViewAttacher that is refreshed once the
 * drawable arrives. MyViewPagerAdapter then only adds and removes those prebuilt views.
 */
package com.sellario.vr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerActivity extends BaseActivity{

    ViewPager viewPager;
    List<View> views = new ArrayList<>();
    int width;
    RelativeLayout rl_transparent;
    List<String> photos;
    PhotoViewAttacher photoViewAttacher;

    @Override
    public int getLayoutId() {
        return R.layout.photo_activity;
    }

    @Override
    public void init() {
        setTheme(R.style.Transparent);
        viewPager= (ViewPager) findViewById(R.id.viewpager);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // The pager is made square, as tall as the screen is wide.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        viewPager.setLayoutParams(params);
        // When the extra is missing, no pages or adapter are created.
        if(photos!=null) {
            View view;
            ImageView img;
            for (int i = 0; i < photos.size(); i++) {
                view = View.inflate(this, R.layout.photos, null);
                img = (ImageView) view.findViewById(R.id.photo);
                // each image keeps its own attacher so a late load updates the right one
                final PhotoViewAttacher attacher = new PhotoViewAttacher(img);
                // The field keeps only the last page's attacher.
                photoViewAttacher = attacher;
                Glide.with(this).load(photos.get(i)).crossFade().into(new GlideDrawableImageViewTarget(img){
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        // After Glide sets the drawable, update makes the attacher recompute its
                        // zoom bounds for the image's real size.
                        attacher.update();
                    }
                });

                views.add(view);
            }
            viewPager.setAdapter(new MyViewPagerAdapter());

        }else {
            // An empty list replaces null, so later reads see no photos instead of a null.
            photos = new ArrayList<>();
        }
    }

    @Override
    public void getIntentData(Intent intent) {
        photos = getIntent().getStringArrayListExtra("photos");
    }

    private class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Every page view is built in init, so the count is just the list size.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt page rather than inflating one. destroyItem only removes it from
            // the container and the view stays in views, so returning to a page reuses it without
            // reloading.
            container.addView(views.get(position));
            return views.get(position);
        }

    }
}
