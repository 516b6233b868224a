/*
 * Configures the shared Universal Image Loader singleton and builds the DisplayImageOptions the
 * app passes to it. initImageLoader must run before any displayImage call, because it initializes
 * ImageLoader and is the only place that fills defaultOption. displayImage falls back to
 * defaultOption when no options are given. The getOptions and createDisplayImageOptions factories
 * return fresh option sets with chosen placeholders, caching and scaling, and warpCdnImage appends
 * a resize query to an image URL.
 */
package com.sollavex.app.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sollavex.app.R;

public class YcfImageLoaderUtils {
    private static DisplayImageOptions defaultOption;
    private static final int defaultImageRes = R.drawable.img_loading;

    public static void initImageLoader(Context context) {
        // Loads run below normal thread priority and in LIFO order, so the most recently requested
        // images start first. The memory cache keeps one size per image URI, and disk cache files
        // are named by the MD5 of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
        initDefaultOption();
    }

    /**
     * A single shared option set uses img_loading for empty, failed and in-progress loads, with
     * memory and disk caching.
     */
    private static void initDefaultOption() {
        defaultOption = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_loading)
                .showImageOnFail(R.drawable.img_loading)
                .showImageOnLoading(R.drawable.img_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static DisplayImageOptions getOptions(int imgRes, BitmapDisplayer displayer) {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(imgRes)
                .showImageOnFail(imgRes)
                .showImageOnLoading(imgRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(displayer)
                .build();
    }

    public static DisplayImageOptions getOptions(int imgRes) {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(imgRes)
                .showImageOnFail(imgRes)
                .showImageOnLoading(imgRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Uses transparent placeholders, clears the view before each load, scales exactly and fades in
     * over 300 ms.
     */
    public static DisplayImageOptions getImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    public static void displayImage(@NonNull String url, @NonNull ImageView img) {
        displayImage(url, img, null);
    }

    /**
     * A null options argument uses defaultOption, which is only set once initImageLoader has run.
     */
    public static void displayImage(@NonNull String url, @NonNull ImageView img, @Nullable DisplayImageOptions options) {
        if (options == null) {
            ImageLoader.getInstance().displayImage(url, img, defaultOption);
        } else {
            ImageLoader.getInstance().displayImage(url, img, options);
        }
    }

    /**
     * A null displayer leaves the builder's default displayer in place.
     */
    public static DisplayImageOptions createDisplayImageOptions(int loadingImg, int emptyImg, int failImg, boolean isMemoryCache, boolean isDiskCache, BitmapDisplayer displayer) {
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImg)
                .showImageForEmptyUri(emptyImg)
                .showImageOnFail(failImg)
                .cacheInMemory(isMemoryCache)
                .cacheOnDisk(isDiskCache)
                .imageScaleType(ImageScaleType.EXACTLY);
        if (displayer != null)
            build.displayer(displayer);
        return build.build();
    }

    public static DisplayImageOptions createDisplayImageOptions(boolean isMemoryCache, boolean isDiskCache) {
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder()
                .cacheInMemory(isMemoryCache)
                .cacheOnDisk(isDiskCache)
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .imageScaleType(ImageScaleType.EXACTLY);
        return build.build();
    }

    /**
     * Appends ?imageView2/5/w/<width>/h/<height> to a non-empty URL; null or empty URLs come back
     * unchanged. Example: width 200 and height 100 append ?imageView2/5/w/200/h/100.
     */
    public static String warpCdnImage(String imgUrl, int width, int height) {
        if (!TextUtils.isEmpty(imgUrl)) {
            StringBuilder stringBuilder = new StringBuilder(imgUrl);
            stringBuilder.append("?imageView2/5/w/");
            stringBuilder.append(width);
            stringBuilder.append("/h/");
            stringBuilder.append(height);
            imgUrl = stringBuilder.toString();
        }
        return imgUrl;
    }
}
