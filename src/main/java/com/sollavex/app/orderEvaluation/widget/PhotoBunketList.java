/*
 * Shows a dim overlay with a white list of photo albums and lets the user pick one. show() copies
 * the groups into mGroups and refreshes BunketAdapter, whose rows read that list for the name,
 * image count, check mark and cover. Tapping a row hides the overlay and then reports the album
 * name through Callback. Covers come from Callback.onGetThumbnailBitmap during binding; when that
 * returns null, setImageBitmap can deliver the bitmap later to the row tagged with the same
 * ImageProperty. Touches that miss the list close the overlay.
 */
package com.sollavex.app.orderEvaluation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.MediaUtils.ImageProperty;

import java.util.ArrayList;

/**
 * 相册选择下拉列表：每行为相册封面（第一张图）、名称、张数，当前相册打勾；选中后回调并收起
 */
public class PhotoBunketList extends FrameLayout {

    public interface Callback {
        void onBunketSelected(String bunketName);

        Bitmap onGetThumbnailBitmap(ImageProperty imgPro);
    }

    private final ListView mListView;
    private final BunketAdapter mAdapter = new BunketAdapter();
    /**
     * Albums in display order, each a name and its images. Adapter positions index straight into
     * this list, which is replaced only in show(), and show() then calls notifyDataSetChanged so
     * the rows stay in step.
     */
    private final ArrayList<Pair<String, ArrayList<ImageProperty>>> mGroups = new ArrayList<Pair<String, ArrayList<ImageProperty>>>();
    private String mCurBunketName;
    private boolean mShowing = false;
    private Callback mCallback;

    public PhotoBunketList(Context context) {
        this(context, null);
    }

    public PhotoBunketList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x80000000);
        mListView = new ListView(context);
        mListView.setBackgroundColor(0xffffffff);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = mGroups.get(position).first;
                // Hides before calling back, so a callback that reopens the list with show() is
                // not hidden again right afterwards.
                hide();
                if (mCallback != null) {
                    mCallback.onBunketSelected(name);
                }
            }
        });
        // The list wraps its content at the top, and the rest of the frame is dim background that
        // onTouchEvent treats as the area outside the list.
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts hidden until show(); the layout editor preview keeps it visible.
        if (!isInEditMode()) {
            setVisibility(GONE);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Null groups give an empty list. curBunketName is compared with equals to decide which row
     * gets the check mark.
     */
    public void show(String curBunketName, ArrayList<Pair<String, ArrayList<ImageProperty>>> groups) {
        mCurBunketName = curBunketName;
        mGroups.clear();
        if (groups != null) {
            mGroups.addAll(groups);
        }
        mAdapter.notifyDataSetChanged();
        mShowing = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        mShowing = false;
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** 封面异步加载完成 */
    public void setImageBitmap(ImageProperty imgPro, Bitmap bm) {
        // findViewWithTag compares with equals against the tag that getView put on each cover, so
        // a bitmap whose row has scrolled away or been rebound finds no view and is dropped.
        View v = mListView.findViewWithTag(imgPro);
        if (v instanceof ImageView && bm != null) {
            ((ImageView) v).setImageBitmap(bm);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击列表以外的半透明区域收起
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        // Returning true for every event also claims ACTION_DOWN, which is what lets ACTION_UP
        // arrive here, and it keeps taps from reaching views under the overlay.
        return true;
    }

    private class BunketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return mGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_bunket, parent, false);
            }
            Pair<String, ArrayList<ImageProperty>> group = mGroups.get(position);
            ImageView cover = (ImageView) convertView.findViewById(R.id.iv_bunket_cover);
            TextView name = (TextView) convertView.findViewById(R.id.tv_bunket_name);
            TextView count = (TextView) convertView.findViewById(R.id.tv_bunket_count);
            View checked = convertView.findViewById(R.id.iv_bunket_checked);
            name.setText(group.first);
            // A null image list counts as 0; an album of 3 images shows "3张".
            int size = group.second == null ? 0 : group.second.size();
            count.setText(size + "张");
            checked.setVisibility(group.first != null && group.first.equals(mCurBunketName) ? VISIBLE : INVISIBLE);
            // A recycled row is cleared first, so it never shows, or later receives, the previous
            // album's cover.
            cover.setImageBitmap(null);
            cover.setTag(null);
            if (size > 0) {
                // Only the first image is used as the cover, and it becomes the tag that
                // setImageBitmap looks for.
                ImageProperty first = group.second.get(0);
                cover.setTag(first);
                if (mCallback != null) {
                    Bitmap bm = mCallback.onGetThumbnailBitmap(first);
                    if (bm != null) {
                        cover.setImageBitmap(bm);
                    }
                }
            }
            return convertView;
        }
    }

}
