/*
 * Wraps Android ThumbnailUtils to take a MINI_KIND frame from a video file path, and to scale and
 * center-crop a bitmap to a size given in dp.
 */
package com.sellario.vr.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images;

/**
 * 创建视频图片缩略图工法类
 */
public class VedioBitmapUtils {

    /**
     * 获取视频缩略图（MINI_KIND）
     */
    public static Bitmap getMiniVedioBitmap(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, Images.Thumbnails.MINI_KIND);
    }

    /**
     * 获取视频缩略图（同样为 MINI_KIND）
     */
    public static Bitmap getMicroVedioBitmap(String path) {
        // This also asks for MINI_KIND, so it returns the same size of thumbnail as
        // getMiniVedioBitmap.
        return ThumbnailUtils.createVideoThumbnail(path, Images.Thumbnails.MINI_KIND);
    }

    /**
     * 转换为指定大小（dp）的位图工法
     */
    public static Bitmap extractThumbnail(Bitmap bp, int width, int height, Context context) {
        // Width and height pass through DensityUtils.dp2px with the context before extraction.
        return ThumbnailUtils.extractThumbnail(bp, DensityUtils.dp2px(context, width), DensityUtils.dp2px(
                context, height));
    }
}
