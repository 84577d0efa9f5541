package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Stand-in for xUtils 2's BitmapUtils: display(ImageView, url) loads the picture through Glide
 * with the settings made here. Glide works at the application's scope, so a load that ends after
 * its screen is gone does no harm.
 */
public class BitmapUtils {

    private final Context context;
    private boolean memoryCache = true;
    private int maxWidth;
    private int maxHeight;
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public void configMemoryCacheEnabled(boolean enabled) {
        memoryCache = enabled;
    }

    /** Pictures are decoded at most this size; a size not yet known (0) leaves it to the view. */
    public void configDefaultBitmapMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    /** Glide keeps its own pool of loader threads, so the size asked for is not needed. */
    public void configThreadPoolSize(int size) {
    }

    public void supportPause() {
        Glide.with(context).pauseRequests();
    }

    public void supportResume() {
        Glide.with(context).resumeRequests();
    }

    public void display(ImageView imageView, String url) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .placeholder(loadingImage).error(loadFailedImage).skipMemoryCache(!memoryCache);
        if (maxWidth > 0 && maxHeight > 0) {
            request = request.override(maxWidth, maxHeight);
        }
        request.into(imageView);
    }
}
