/*
 * Full-screen black overlay that pages through a list of images, each on a zoomable PhotoView.
 * show() copies the images, corrects the start index, calls Callback.onPreShow, attaches
 * PhotoAdapter and jumps to that page; hide() detaches the adapter and reports onDismissed. Each
 * page asks Callback.onGetLargeBitmap for a bitmap sized to this view and is tagged with its
 * ImageProperty, so setImageBitmap can fill it when a later load finishes. Page changes, taps and
 * removals are reported to Callback with the position and its ImageProperty.
 */
package com.sollavex.app.orderEvaluation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sollavex.app.common.MediaUtils.ImageProperty;
import com.sollavex.app.widget.HackyViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 全屏照片预览层：一个可缩放图片的 ViewPager。图片由 Callback.onGetLargeBitmap 提供，异步加载完成后经 setImageBitmap 送达
 */
public class PhotoViewPager extends FrameLayout {

    public interface Callback {
        void onPageSelected(int position, ImageProperty imgPro);

        void onPageScrolled(int position, ImageProperty imgPro);

        void onPageClicked(ImageProperty imgPro);

        Bitmap onGetLargeBitmap(ImageProperty imgPro, int reqWidth, int reqHeight);

        void onDismissed();

        void onPreShow(String title, int totalSize, int beginPos);
    }

    private final HackyViewPager mViewPager;
    private final PhotoAdapter mAdapter = new PhotoAdapter();
    /**
     * Pages in order; adapter positions, getImgPro and the page-change listener all index into
     * this list.
     */
    private final ArrayList<ImageProperty> mImages = new ArrayList<ImageProperty>();
    private String mTitle;
    private boolean mShowing = false;
    private Callback mCallback;

    public PhotoViewPager(Context context) {
        this(context, null);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff000000);
        mViewPager = new HackyViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The bounds check keeps a callback from reading past the list when it has been
                // shortened or cleared, for example by removePage or hide.
                if (mCallback != null && position < mImages.size()) {
                    mCallback.onPageScrolled(position, mImages.get(position));
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mCallback != null && position < mImages.size()) {
                    mCallback.onPageSelected(position, mImages.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts hidden until show(); the layout editor preview keeps it visible.
        if (!isInEditMode()) {
            setVisibility(GONE);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void show(String title, ArrayList<ImageProperty> images, int beginPos) {
        mTitle = title;
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        // An out-of-range start falls back to the first page: beginPos 7 with 5 images opens page
        // 0, and with no images it is also 0.
        if (beginPos < 0 || beginPos >= mImages.size()) {
            beginPos = 0;
        }
        if (mCallback != null) {
            mCallback.onPreShow(title, mImages.size(), beginPos);
        }
        // The adapter is attached again on each show because hide() sets it to null, which
        // destroys all pages.
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // false jumps straight to the start page without a scroll animation.
        mViewPager.setCurrentItem(beginPos, false);
        mShowing = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        // The early return makes onDismissed fire once per show(), not on every repeated hide()
        // call.
        if (!mShowing) {
            return;
        }
        mShowing = false;
        setVisibility(GONE);
        mViewPager.setAdapter(null);
        mImages.clear();
        if (mCallback != null) {
            mCallback.onDismissed();
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getPageSize() {
        return mImages.size();
    }

    /**
     * Returns null for any index outside the list, including -1.
     */
    public ImageProperty getImgPro(int pos) {
        return pos >= 0 && pos < mImages.size() ? mImages.get(pos) : null;
    }

    public ImageProperty getCurImgPro() {
        return getImgPro(mViewPager.getCurrentItem());
    }

    /** 删除一页；删完则关闭 */
    public void removePage(ImageProperty imgPro) {
        // Matching follows ArrayList.remove, which uses equals; an image not in the list changes
        // nothing.
        if (!mImages.remove(imgPro)) {
            return;
        }
        // Removing the last image closes the viewer instead of leaving an empty pager.
        if (mImages.isEmpty()) {
            hide();
            return;
        }
        mAdapter.notifyDataSetChanged();
        // Keeps the same index when it still exists, otherwise moves to the new last page. With 5
        // images on index 4, removing one leaves 4 images and moves to index 3.
        int cur = Math.min(mViewPager.getCurrentItem(), mImages.size() - 1);
        mViewPager.setCurrentItem(cur, false);
        // Reported explicitly because the index may not change. Removing page 2 of 5 while viewing
        // it leaves index 2 showing the former page 3, and ViewPager reports no selection for an
        // unchanged index.
        if (mCallback != null) {
            mCallback.onPageSelected(cur, mImages.get(cur));
        }
    }

    /** 图片异步加载完成后显示到对应页 */
    public void setImageBitmap(ImageProperty imgPro, Bitmap bm) {
        // The page is found by its ImageProperty tag; if that page has already been destroyed, the
        // bitmap is dropped.
        View page = mViewPager.findViewWithTag(imgPro);
        if (page instanceof PhotoView && bm != null) {
            ((PhotoView) page).setImageBitmap(bm);
        }
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageProperty imgPro = mImages.get(position);
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setTag(imgPro);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (mCallback != null) {
                        mCallback.onPageClicked(imgPro);
                    }
                }
            });
            if (mCallback != null) {
                // Requests a bitmap no larger than this view. Before the first layout, getWidth
                // and getHeight are 0, so the screen size is used instead.
                int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
                Bitmap bm = mCallback.onGetLargeBitmap(imgPro, w, h);
                if (bm != null) {
                    photoView.setImageBitmap(bm);
                }
            }
            container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild the pages, so
            // after removePage no page keeps showing a removed image.
            return POSITION_NONE;
        }
    }

}
