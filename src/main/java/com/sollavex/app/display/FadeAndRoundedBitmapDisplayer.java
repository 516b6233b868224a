/*
 * Image loader displayer that shows each bitmap with rounded corners and fades it in only when it
 * came from the network or the disk cache, so images served from the memory cache appear without
 * animation.
 */
package com.sollavex.app.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 圆角 + 渐显 的图片显示器（渐显只在从网络或磁盘加载时进行）
 */
public class FadeAndRoundedBitmapDisplayer implements BitmapDisplayer {
    /**
     * Defaults are a 500 ms fade and a 5 pixel corner radius.
     */
    private static final int DEFAULT_FADE_DURATION = 500;
    private static final int DEFAULT_CORNER_RADIUS = 5;

    private final int mFadeDurationMillis;
    private final int mCornerRadiusPixels;

    public FadeAndRoundedBitmapDisplayer() {
        this(DEFAULT_FADE_DURATION, DEFAULT_CORNER_RADIUS);
    }

    public FadeAndRoundedBitmapDisplayer(int fadeDurationMillis, int cornerRadiusPixels) {
        mFadeDurationMillis = fadeDurationMillis;
        mCornerRadiusPixels = cornerRadiusPixels;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The rounded drawable is set first with a margin of 0, then the wrapped view is animated.
        imageAware.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(bitmap, mCornerRadiusPixels, 0));
        if (loadedFrom == LoadedFrom.NETWORK || loadedFrom == LoadedFrom.DISC_CACHE) {
            FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), mFadeDurationMillis);
        }
    }
}
