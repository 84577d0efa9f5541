/*
 * Shows a set of images in a swipeable pager inside a dialog, with pinch-zoom on each image. The
 * Builder takes the start index and image sources through setPhotoMassage, then create inflates
 * the layout and calls initView. initView sizes the pager and calls setPhotoData, which inflates
 * one page per source, starts a Glide load with a PhotoViewAttacher on each, and sets the adapter
 * and start page. The call order matters: data stored after create is never turned into pages
 * unless setPhotoData is called directly.
 */
package com.sellario.vr.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.sellario.vr.R;
import com.sellario.vr.pageview.SlideViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Only provides constructors; the nested Builder does all the setup.
 */
public class ImageDialog extends Dialog {

    public ImageDialog(Context context) {
        super(context);
    }

    public ImageDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Sources handed to Glide.load, one page each, in list order.
         */
        private List<String> photoData;
        Activity context;

        ImageDialog dialog;
        SlideViewPager viewPager;
        /**
         * Holds only the attacher created last. Each Glide callback uses its own captured local
         * instead.
         */
        PhotoViewAttacher photoViewAttacher;
        /**
         * Start page, applied once the adapter is set.
         */
        int index;
        /**
         * Pages in photoData order, served by the adapter. The list is never cleared, so each call
         * to setPhotoData appends a new set of pages.
         */
        List<View> views = new ArrayList<>();

        public Builder(Activity context) {
            this.context = context;
        }

        /**
         * Builds the pages during initView, before sizing the window. The window is square, with
         * width and height both equal to the display width, so a 1080-wide screen gives 1080x1080.
         */
        public ImageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 实例化dialog
            dialog = new ImageDialog(context, R.style.RecomDialog);
            View layout = inflater.inflate(R.layout.photo_activity, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 获取屏幕信息
            WindowManager wm = context.getWindowManager();
            Display display = wm.getDefaultDisplay();
            //初始化图片
            initView(display, layout);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

            lp.width = display.getWidth();
            lp.height = display.getWidth();
            dialog.getWindow().setAttributes(lp);
            // 设置Content前设定
            dialog.setContentView(layout);
            // Tapping outside the window dismisses it.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        /**
         * A null list leaves the pager without an adapter, so the dialog shows no pages.
         */
        public void setPhotoData(List<String> photoData) {
            this.photoData = photoData;
            if (this.photoData != null) {
                for (int i = 0; i < photoData.size(); i++) {
                    View view = View.inflate(context, R.layout.photos, null);
                    final ImageView img = (ImageView) view.findViewById(R.id.photo);
                    // each image keeps its own attacher so a late load updates the right one
                    final PhotoViewAttacher attacher = photoViewAttacher = new PhotoViewAttacher(img);
                    Glide.with(context).load(photoData.get(i)).crossFade().into(new GlideDrawableImageViewTarget(img) {

                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                            super.onResourceReady(drawable, anim);
                            // Once the drawable is set, update recomputes the zoom matrix for the
                            // loaded image's real size.
                            attacher.update();
                        }
                    });
                    views.add(view);
                }
                viewPager.setAdapter(new MyViewPagerAdapter());
                // ViewPager clamps an out-of-range item to the valid page range.
                viewPager.setCurrentItem(index);
            }else{
                photoData=new ArrayList<>();
            }
        }

        /**
         * Only stores the values. They take effect when create builds the pages, so call this
         * first.
         */
        public void setPhotoMassage(int index, List<String> photoData) {
            this.index = index;
            this.photoData = photoData;
        }

        public void dismissDialog() {
            dialog.dismiss();
        }

        /**
         * Sizes the pager to the full display width and height even though the window itself is
         * square. The pages are then built from the stored list.
         */
        private void initView(Display display, View layout) {
            viewPager = (SlideViewPager) layout.findViewById(R.id.viewpager);
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.width = display.getWidth();
            layoutParams.height = display.getHeight();
            setPhotoData(photoData);
        }

        /**
         * Pages are built ahead of time, so instantiateItem only attaches the stored view and
         * returns it as the page key. isViewFromObject therefore compares by identity, and
         * destroyItem detaches the view without discarding it so the page can be re-added later.
         */
        private class MyViewPagerAdapter extends PagerAdapter {

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }
        }
    }
}
