/*
 * Shows a list of images full screen in a swipeable pager with pinch zoom, and lets the user save,
 * share and rotate them. The image list comes either from a serialized intent extra or, in
 * rich-gallery mode, from the shared GalleryDataSubject, which also delivers later pages through
 * the observer callbacks. When a page is selected, the indicator, title and description are
 * updated and the next page may be requested. Tapping a photo slides the top and bottom overlays
 * out or in. The rotate button and configuration changes rewrite the system auto-rotate setting,
 * and onDestroy restores the value read at entry. In hotel mode, a sentinel item with id -1000 is
 * appended; when it is reached, the screen finishes with result code -1000.
 */
package com.sollavex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollavex.app.common.FileUtils;
import com.sollavex.app.common.NetworkUtils;
import com.sollavex.app.common.OneKeyShareController;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.dao.shrprefs.GeneralDao;
import com.sollavex.app.entity.GalleryDataSubject;
import com.sollavex.app.entity.PhotoAlbumRichProduct;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42.ImageList;
import com.sollavex.app.entity.detial.PhotoAlbumRichProduct_V42;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.HackyViewPager;
import com.sollavex.model.entity.scenic.ScenicEntity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 此类为全屏显示图片的activity，支持两指操作
 */
public class ImagePagerActivity extends BaseFragmentActivity implements View.OnClickListener, Animation.AnimationListener, GalleryDataSubject.GalleryDataObserver {

    /**
     * The ImageLoader singleton, used both to display pages and to look up disk-cached files for
     * saving and sharing.
     */
    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptions;

    private HackyViewPager mViewPager;
    /**
     * Four slide animations, each 400 ms. mBhide and mBshow move the bottom area down out of view
     * and back, over one parent height. mThide and mTshow do the same for the top area, moving it
     * upward.
     */
    private Animation mBhide, mBshow, mThide, mTshow;

    private TextView mTVPagerIndocator, mTVDesc, mTVSectitle, mProductname, mTVRotateTips;
    private TextView mAmounttv;

    private ScrollView mSVSgscl;
    private View mTVTop, mTVBottom;

    /**
     * Static, so it is shared by every instance. The list object is modified in place:
     * operateFromHotel appends to it and updateGalleryDataSetChange replaces its contents. The
     * adapter reads it directly for the page count and page data.
     */
    private static List<ImageList> mImageInfos; // 图片的相关信息
    private ImagePagerAdapter mAdapter;
    /**
     * Holds the last page whose zoom was reset. The scroll-idle handler compares it with
     * mCurrentPos, so zoom resets run only once per page change.
     */
    private int mFlagPos; // 标志当前位置,用于恢复放大图片
    /**
     * Set in onPageSelected to the newly selected page.
     */
    private int mCurrentPos; // 标志当前位置,用于恢复放大图片
    /**
     * The total image count from the intent. It drives the amount text in rich-gallery mode, the
     * next-page prefetch test, and the end-of-list drag effect.
     */
    private int mTotalCount;
    private int mCurrItem;
    /**
     * A value of 0 hides the share button. Otherwise, share() appends it to the shared link.
     */
    private Long mResortId;
    private String mTVProName;

    private ImageView mShare;

    /**
     * Set by share() and cleared by the next onConfigurationChanged call, which then returns early
     * without touching orientation state.
     */
    private boolean isShare;// 判断是否是分享
    private ImageView mIVRotate;
    /**
     * The last Configuration orientation (portrait or landscape), read by the rotate button to
     * decide which way to turn.
     */
    private int mOrientation;

    /**
     * The last requested ActivityInfo orientation, which tells a user-turned landscape (SENSOR)
     * apart from one forced by the rotate button.
     */
    private int mLaseOrientation;

    private boolean isFromRichGallery;
    private PhotoTapListener mTapListener;
    public static final String PAGER_POSITION = "pager_position";
    private boolean isFromHotel = false;
    /**
     * The duration in milliseconds of all four overlay animations.
     */
    private static final int DUVALUE = 400;
    /** 竖屏后延迟恢复传感器方向 */
    private static final int MSG_SENSOR_ORIENTATION = 1;

    // 图片详情页传图数据，跳转方式使用startActivityForResult
    public static void startImagePagerActivity(Activity context, int initPos, int totalCount, List<ImageList> imgs) {
        // Delegates with rich-gallery mode off, resort id 0 (so sharing is hidden) and an empty
        // product name.
        startImagePagerActivity(context, false, initPos, totalCount, 0, "", imgs);
    }

    /**
     * Maps album photos to pager items. A null or empty input returns null, not an empty list. An
     * empty file id becomes 0, and a non-numeric one makes Integer.parseInt throw
     * NumberFormatException. A null or empty title becomes "".
     */
    public static List<ImageList> convertImageType(List<ScenicEntity.PhotoAlbum> photo_album) {
        List<ImageList> photolistSinic = null;
        if (photo_album != null && !photo_album.isEmpty()) {
            photolistSinic = new ArrayList<ImageList>();
            for (ScenicEntity.PhotoAlbum photo : photo_album) {
                ImageList imgBean = new ImageList();
                imgBean.setUrl(photo.getFile());

                imgBean.setImageId(TextUtils.isEmpty(photo.getFileId()) ? 0 : Integer.parseInt(photo.getFileId()));
                imgBean.setTitle(TextUtils.isEmpty(photo.getTitle()) ? "" : photo.getTitle());
                photolistSinic.add(imgBean);
            }
        }

        return photolistSinic;
    }

    public static void startImagePagerActivity(Activity context, boolean isFromRichGallery, int initPos, int totalCount,
                                               long resortId, String name, List<ImageList> imgs) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra(TAG_FROMRICHGALLERY, isFromRichGallery);
        intent.putExtra(TAG_CURRENTITEM, initPos);
        intent.putExtra(TAG_COUNT, totalCount);
        intent.putExtra(TAG_RESORTID, resortId);
        intent.putExtra(TAG_PRONAME, name);
        // The list is cast to Serializable, so the caller must pass a serializable implementation
        // such as ArrayList; otherwise the cast throws ClassCastException.
        intent.putExtra(TAG_IMAGES, (Serializable) imgs);

        // Started for a result with request code 1001. The caller gets RESULT_OK with
        // PAGER_POSITION, code 2 from the rich-gallery back button, or -1000 when the hotel
        // sentinel page is reached.
        context.startActivityForResult(intent, REQUEST_CODE);

    }

    // 用于标记酒店详情跳转至图片详情的返回结果状态
    public static final int REQUEST_CODE = 1001;
    public static final String TAG_IMAGES = "images";
    public static final String TAG_FROMRICHGALLERY = "fromRichGallery";// 判断当前是否来自图文详情

    public static final String TAG_COUNT = "count"; // 图片数量
    public static final String TAG_CURRENTITEM = "currentItem";
    public static final String TAG_RESORTID = "resortId";
    public static final String TAG_PRONAME = "proname";
    public static final String TAG_FROM_HOTEL_DETAIL = "tag_from_hotel_detail";

    private void getIntentData() {
        // Must run before initView, because the adapter and amount text read the fields set here.
        // extracted() must run before operateFromHotel, which appends to the list it returns.
        isFromRichGallery = getIntent().getBooleanExtra(ImagePagerActivity.TAG_FROMRICHGALLERY, false);
        mCurrItem = getIntent().getIntExtra(ImagePagerActivity.TAG_CURRENTITEM, 0);
        mTotalCount = getIntent().getIntExtra(ImagePagerActivity.TAG_COUNT, 0);
        mResortId = getIntent().getLongExtra(ImagePagerActivity.TAG_RESORTID, 0);
        mTVProName = getIntent().getStringExtra(ImagePagerActivity.TAG_PRONAME);
        mImageInfos = extracted();
        if (isFromRichGallery) {
            // Registering as an observer lets the subject push newly loaded pages into
            // updateGalleryDataSetChange. It is detached again by the back button and in
            // onDestroy.
            GalleryDataSubject.geInstance().attach(this);
        }

        if (getIntent().hasExtra(TAG_FROM_HOTEL_DETAIL) && getIntent().getBooleanExtra(TAG_FROM_HOTEL_DETAIL, false)) {
            operateFromHotel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. mGeneralDao must exist before initView reads the rotate-tip flag,
        // and getIntentData must fill mImageInfos before initView builds the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_pager);
        mGeneralDao = new GeneralDao(this);
        mTapListener = new PhotoTapListener();
        // Allows network downloads while this screen is shown. onStop sets the policy back from
        // the network type and the saved preference.
        ImageLoader.getInstance().denyNetworkDownloads(false);
        mImageLoader = ImageLoader.getInstance();
        mOptions = YcfImageLoaderUtils.getImageOptions();
        getIntentData();
        initView();
    }

    /**
     * Appends an item with image id -1000 as a trailing "last tip" page. The adapter shows text
     * instead of an image for it, the amount text subtracts it, and selecting it finishes the
     * screen. The list must be non-null and modifiable here.
     */
    private void operateFromHotel() {
        isFromHotel = true;
        HotelInfoDetail_V42.ImageList lastItem = new HotelInfoDetail_V42.ImageList();
        lastItem.setImageId(-1000);
        mImageInfos.add(lastItem);
    }

    /**
     * A private no-argument overload, separate from Activity.findViewById(int). It caches views
     * and wires clicks for rotate, save, back and the message area. The share button is wired only
     * in initView, and only when the resort id is non-zero.
     */
    private void findViewById() {
        mViewPager = (HackyViewPager) findViewById(R.id.pager);
        mTVPagerIndocator = (TextView) findViewById(R.id.pagerindicator);
        mShare = (ImageView) findViewById(R.id.sharebtn);
        mAmounttv = (TextView) findViewById(R.id.amount_count);
        mSVSgscl = (ScrollView) findViewById(R.id.msgscl);
        mTVTop = findViewById(R.id.top_area);
        mTVBottom = findViewById(R.id.msgarea);
        mTVSectitle = (TextView) findViewById(R.id.protitle);
        mTVDesc = (TextView) findViewById(R.id.desctxt);
        mProductname = (TextView) findViewById(R.id.proname);
        mIVRotate = (ImageView) findViewById(R.id.rotatebtn);
        mTVRotateTips = (TextView) findViewById(R.id.rotateTips);

        mIVRotate.setOnClickListener(this);
        findViewById(R.id.savetolocal).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);

        findViewById(R.id.msgarea).setOnClickListener(this);

    }

    private void initAnimation() {
        // The fractional values are relative to the parent height. For example, a Y move from 0 to
        // 1 shifts the bottom area down by one parent height, and 0 to -1 shifts the top area up
        // by the same amount.
        mBhide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1);
        mBhide.setDuration(DUVALUE);
        mThide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1);
        mThide.setDuration(DUVALUE);
        mBshow = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        mBshow.setDuration(DUVALUE);
        mTshow = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        mTshow.setDuration(DUVALUE);
        // Only mBshow and mThide report to this activity. Their partners run with the same
        // duration, so the start and end callbacks of these two stand in for the pair.
        mBshow.setAnimationListener(this);
        mThide.setAnimationListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initAnimation();
        findViewById();
        mAdapter = new ImagePagerAdapter();
        // The adapter is attached before setCurrentItem, so the initial page can be created. With
        // an offscreen limit of 1, at most three pages are attached at a time, and detached pages
        // go into the adapter's view pool.
        mViewPager.setAdapter(mAdapter);

        mViewPager.setOffscreenPageLimit(1);
        setIndicator(mCurrItem);

        mViewPager.setCurrentItem(mCurrItem);
        mProductname.setText(mTVProName);
        if (mResortId == 0) {
            mShare.setVisibility(View.GONE);
        } else {
            mShare.setOnClickListener(this);
        }
        // In rich-gallery mode, the intent total is shown because only loaded pages are in the
        // list. In hotel mode, the sentinel is excluded: for example, 5 photos plus the sentinel
        // give size 6, and 5 is shown.
        if (isFromRichGallery) {
            mAmounttv.setText(Integer.toString(mTotalCount));
        } else if (isFromHotel) {
            mAmounttv.setText(Integer.toString(mImageInfos.size() - 1));
        } else {
            mAmounttv.setText(Integer.toString(mImageInfos.size()));
        }
        if (mImageInfos != null && mImageInfos.size() > 0) {
            // Fills the caption for the starting page, since onPageSelected does not fire for the
            // initial item.
            setDescTxt(mImageInfos.get(mViewPager.getCurrentItem()).getDescription());
            setTitletxt(mImageInfos.get(mViewPager.getCurrentItem()).getTitle());
        }
        // The rotate tip stays visible until the first rotate click or configuration change clears
        // the stored flag.
        if (mGeneralDao.isIsFirstShowRotateTips()) {
            mTVRotateTips.setVisibility(View.VISIBLE);
        } else {
            mTVRotateTips.setVisibility(View.GONE);
        }
        setRotate();

    }

    private GeneralDao mGeneralDao;
    /**
     * Stays -1 until setRotate records the system auto-rotate value. onDestroy writes it back if
     * it has changed.
     */
    private int mInitSensorState = -1;// 进入时系统的自动旋转设置，退出时恢复

    private void setRotate() {
        // Reads the system auto-rotate flag (1 means on). If it is off, it writes
        // SCREEN_BRIGHTNESS_MODE_AUTOMATIC, whose value is 1, so auto-rotate is switched on.
        int flag = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
        mInitSensorState = flag;
        if (flag != 1) {
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION,
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
        mIVRotate.setClickable(true);
        mIVRotate.setImageResource(R.drawable.detail_picture_fullscreent_rotate_btn);
        // Lets the sensor drive the orientation and records both the current configuration and the
        // requested mode. onConfigurationChanged and the rotate button compare against these
        // values.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        mOrientation = getResources().getConfiguration().orientation;
        mLaseOrientation = getRequestedOrientation();

        mViewPager.setOnPageChangeListener(new CustomOnPageChangeListener());
        // Adds an elastic pull on the last page. The first MOVE of a gesture records the finger X
        // and the pager X. Later leftward moves shift the pager to half of (current X + distance)
        // and show the end indicator. For example, from X 0 with distance -100, the pager moves to
        // -50; the next move with distance -120 gives (-50-120)/2 = -85. UP restores the recorded
        // X and hides the indicator.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isEndInteracitve) {
                            isEndInteracitve = false;
                            lastX = event.getX();
                            currX_ = ViewHelper.getX(mViewPager);
                        } else {
                            float dis = event.getX() - lastX;
                            float currX = ViewHelper.getX(mViewPager);
                            // Rightward moves (dis > 0) are ignored, so only a pull past the last
                            // page is handled.
                            if (dis > 0) {

                            } else { // 向右边滑动
                                // The last page is judged by mTotalCount from the intent, not by
                                // the list size.
                                if (mTotalCount - 1 == mViewPager.getCurrentItem()) {
                                    findViewById(R.id.endIndicator).setVisibility(View.VISIBLE);
                                    ViewHelper.setX(mViewPager, (currX + dis) / 2);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        isEndInteracitve = true;
                        if (mTotalCount - 1 == mViewPager.getCurrentItem()) {
                            ViewHelper.setX(mViewPager, currX_);
                            findViewById(R.id.endIndicator).setVisibility(View.GONE);
                        }
                        break;
                }
                // Returning false lets the ViewPager still receive the events and page normally.
                return false;
            }
        });

    }

    /**
     * True between gestures, so the next MOVE captures fresh start positions instead of measuring
     * a distance.
     */
    private boolean isEndInteracitve = true;
    private float lastX;
    private float currX_;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void handleUiMessage(Message msg) {
        if (msg.what == MSG_SENSOR_ORIENTATION) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mIVRotate.setClickable(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change hides the rotate tip and clears its stored flag for good.
        mTVRotateTips.setVisibility(View.GONE);
        mGeneralDao.setIsFirstShowRotateTipsFalse();
        if (isShare) {
            isShare = false;
            return;
        }
        // Records the new state before branching, so the rotate button's next click turns the
        // correct way.
        mOrientation = newConfig.orientation;
        mLaseOrientation = getRequestedOrientation();
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mIVRotate.setClickable(true);
            mIVRotate.setImageResource(R.drawable.detail_picture_fullscreent_rotate_btn);
            int flag = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);

            if (flag != 1) {
                android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION,
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
            mIVRotate.setClickable(false);
            // Removing the pending message first means only one delayed re-enable is queued, even
            // across quick back-and-forth rotations.
            mUiHandler.removeMessages(MSG_SENSOR_ORIENTATION);
            sendEmptyUiMessageDelayed(MSG_SENSOR_ORIENTATION, 1500);

        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // With SENSOR requested, landscape came from turning the device, so the rotate button
            // is greyed out and disabled.
            if (mLaseOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                mIVRotate.setImageResource(R.drawable.detail_picture_fullscreent_rotate_cross_disable_btn);
                mIVRotate.setClickable(false);
            } else if (mLaseOrientation == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR) {
                int flag = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
                if (flag == 1) {
                    android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
                }
            } else if (mLaseOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            } else if (mLaseOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) { // 传感器禁用,
                int flag = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
                if (flag == 1) {
                    android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
                }
            }
        }

    }

    private void setIndicator(int position) {
        // Positions are zero-based, so page 0 is shown as "1".
        mTVPagerIndocator.setText(Integer.toString(position + 1));
    }

    /**
     * ViewPager的适配器
     */
    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Holds page layouts removed by destroyItem. instantiateItem reuses the first one before
         * inflating a new layout.
         */
        private List<View> mViewPool;
        private LayoutInflater inflater;

        ImagePagerAdapter() {
            mViewPool = new ArrayList<View>();
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pooled before removal, so the layout can be rebound to another position. It keeps
            // its old image until displayImage replaces it.
            mViewPool.add((View) object);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {

            // Reads the shared list, so the count includes the hotel sentinel and any pages
            // appended by the gallery subject.
            return mImageInfos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            if (mViewPool == null) {
                mViewPool = new ArrayList<View>();
            }
            View imageLayout;
            if (mViewPool.isEmpty()) {
                imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
            } else {

                imageLayout = mViewPool.remove(0);

            }

            final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            // The PhotoView's tag points to its layout, and the layout's tag holds the bound
            // position. Loader callbacks receive only the PhotoView, so they follow these tags to
            // reach the layout and the position it currently shows, which is newer than the
            // captured position if the layout was recycled.
            imageView.setTag(imageLayout);
            imageLayout.setTag(position);

            container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Real images are loaded into the PhotoView. The sentinel (id -1000) hides the image
            // and error text and shows the last-page tip instead.
            if (-1000 != mImageInfos.get(position).getImageId()) {
                // Each call replaces the shared slistener field. The retry click below passes that
                // field, so it uses the most recently built listener, whose callbacks resolve the
                // page through the view tags.
                slistener = new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        final View ctv = (View) view.getTag();
                        int cachePosition;
                        if (ctv.getTag() != null)
                            cachePosition = (Integer) ctv.getTag();
                        else
                            cachePosition = position;
                        // Checks the sentinel again, because the layout may have been rebound to
                        // the sentinel page while loading.
                        if (-1000 != mImageInfos.get(cachePosition).getImageId()) {
                            ProgressBar loadingBar = (ProgressBar) ctv.findViewById(R.id.progressBar1);
                            loadingBar.setVisibility(View.GONE);
                            ctv.findViewById(R.id.birdimg).setVisibility(View.GONE);
                            ctv.findViewById(R.id.errmsg).setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);

                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // On start, the progress bar and placeholder image are shown and any
                        // earlier error text is hidden.
                        super.onLoadingStarted(imageUri, view);
                        final View ctv = (View) view.getTag();
                        ImageView faiimg = (ImageView) ctv.findViewById(R.id.birdimg);
                        ProgressBar loadingBar = (ProgressBar) ctv.findViewById(R.id.progressBar1);
                        loadingBar.setVisibility(View.VISIBLE);
                        faiimg.setVisibility(View.VISIBLE);
                        ctv.findViewById(R.id.errmsg).setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, final View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        final View ctv = (View) view.getTag();
                        int i;
                        if (ctv.getTag() != null)
                            i = (Integer) ctv.getTag();
                        else
                            i = position;
                        ImageView faiimg = (ImageView) ctv.findViewById(R.id.birdimg);
                        ProgressBar loadingBar = (ProgressBar) ctv.findViewById(R.id.progressBar1);
                        // On failure, the placeholder becomes a retry target and the error text is
                        // shown. The retry reloads the URL of the position resolved from the tags.
                        loadingBar.setVisibility(View.GONE);
                        // A final copy, so the anonymous click listener can capture it.
                        final int cachePosition = i;
                        // 点击失败图标重新加载
                        faiimg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mImageLoader.displayImage(mImageInfos.get(cachePosition).getUrl(), (ImageView) view, mOptions, slistener);
                            }
                        });
                        faiimg.setVisibility(View.VISIBLE);
                        ctv.findViewById(R.id.errmsg).setVisibility(View.VISIBLE);
                        faiimg.setImageResource(R.drawable.detail_fullscreen_default_icon);

                    }
                };
                mImageLoader.displayImage(mImageInfos.get(position).getUrl(), imageView, mOptions, slistener);
                // A tap on the image toggles the overlays through PhotoTapListener.
                imageView.setOnPhotoTapListener(mTapListener);
                imageLayout.findViewById(R.id.txt_last_tip).setVisibility(View.GONE);
            } else {
                imageLayout.findViewById(R.id.errmsg).setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                imageLayout.findViewById(R.id.txt_last_tip).setVisibility(View.VISIBLE);
            }

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private SimpleImageLoadingListener slistener;

    @Override
    protected void onStop() {
        // Resets the global download policy on leaving. Wi-Fi always allows downloads. Otherwise
        // downloads are denied only when the "lessFlowMode" preference is stored as false; if it
        // is absent, it defaults to true and downloads stay allowed.
        super.onStop();
        if (NetworkUtils.isWiFiConnect(this)) {
            ImageLoader.getInstance().denyNetworkDownloads(false);
        } else {
            ImageLoader.getInstance().denyNetworkDownloads(!getSharedPreferences("sollavex", Context.MODE_PRIVATE).getBoolean("lessFlowMode", true));
        }

    }

    /**
     * 获取数据
     */
    private List<ImageList> extracted() {
        // Sets the field and returns it. In rich-gallery mode, the list is converted from the
        // subject's loaded items. Otherwise it is the intent extra, which is null if the caller
        // passed none.
        if (isFromRichGallery) {
            mImageInfos = PhotoAlbumRichProduct_V42.toImageInfo(GalleryDataSubject.geInstance().getmUrls());
        } else {
            mImageInfos = (List<ImageList>) getIntent().getSerializableExtra(TAG_IMAGES);
        }

        return mImageInfos;
    }

    /**
     * Set by share() and read later by the copy-link action, which runs after share() returns.
     */
    private String url = "";

    public void onBackPressed() {
        // Unlike the back button, hardware back always returns RESULT_OK with the current
        // position, whatever the source.
        onResultToHotel(mViewPager.getCurrentItem());
        finish();
    }

    @Override
    public void onClick(View v) {
        // Read once, so every branch acts on the page visible at click time.
        final int currentposition = mViewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.back_btn:
                // Rich-gallery callers get result code 2 with no position, and the observer is
                // detached before finishing. Other callers get RESULT_OK with the current
                // position.
                if (isFromRichGallery) {
                    Intent intent = new Intent();
                    setResult(2, intent);
                    GalleryDataSubject.geInstance().detach(this);
                } else {
                    onResultToHotel(currentposition);
                }
                finish();
                break;
            case R.id.savetolocal:
                StatisticsClient.getInstance().onEvent(16, 48, 96, 0, "");
                UmengUtils.onEvent(ImagePagerActivity.this, "clickDowloadButtonOfPhotoAlbum");
                String imgurl = mImageInfos.get(currentposition).getUrl();
                if (!TextUtils.isEmpty(imgurl)) {
                    // The substring keeps the leading slash, so ".../a/b.jpg" gives "/b.jpg". The
                    // bytes come from the loader's disk-cache file for that URL. An empty URL does
                    // nothing and shows no toast.
                    String filename = imgurl.substring(imgurl.lastIndexOf("/"));
                    boolean saveresult = FileUtils.writeImage(mImageLoader.getDiskCache().get(imgurl), filename);
                    if (saveresult) {
                        Toast.makeText(this, "成功下载到相册", Toast.LENGTH_SHORT).show();
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the file
                        // at sollavex/imgs_pic/<filename> under external storage.
                        Uri contentUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "sollavex" + File.separatorChar + "imgs_pic" + File.separatorChar + filename));
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                    } else {
                        Toast.makeText(this, "下载失败,请检查内存卡状态", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.sharebtn:
                StatisticsClient.getInstance().onEvent(16, 48, 97, 0, "");
                UmengUtils.onEvent(ImagePagerActivity.this, "clickShareButtonOfPhotoAlbum");
                share(currentposition);
                break;
            case R.id.rotatebtn:
                StatisticsClient.getInstance().onEvent(16, 48, 98, 0, "");
                UmengUtils.onEvent(ImagePagerActivity.this, "clickRotateButtonOfPhotoAlbum");

                mTVRotateTips.setVisibility(View.GONE);
                mGeneralDao.setIsFirstShowRotateTipsFalse();
                // In portrait, auto-rotate is switched off and landscape is forced. In landscape,
                // auto-rotate is switched on (value 1) and portrait is forced. The resulting
                // configuration change then updates the button in onConfigurationChanged.
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    mIVRotate.setImageResource(R.drawable.detail_picture_fullscreent_rotate_cross_btn);
                    android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int flag = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
                    if (flag != 1) {
                        android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION,
                                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    }
                    mIVRotate.setImageResource(R.drawable.detail_picture_fullscreent_rotate_btn);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts the current page into PAGER_POSITION with RESULT_OK. The caller must still call finish.
     */
    private void onResultToHotel(int currentposition) {
        Intent intent = new Intent();
        intent.putExtra(PAGER_POSITION, currentposition);
        setResult(Activity.RESULT_OK, intent);
    }

    private void share(int position) {
        // Marks that a share is in progress, so the next configuration change is ignored.
        isShare = true;
        String imgUrl = mImageInfos.get(position).getUrl();
        // The link is built from the resort id, and rich-gallery mode uses a different path.
        url = "http://www.travel-app.example/package/" + mResortId;
        if (isFromRichGallery) {
            url = "http://m.travel-app.example/funny/v_" + mResortId;
        }
        // Shares the disk-cache file for the current image URL by its absolute path.
        final String imgPath = mImageLoader.getDiskCache().get(imgUrl).getAbsolutePath();
        String title = mTVProName;

        String content = getString(R.string.share_img_content, mTVProName);

        OneKeyShareController shareControler = new OneKeyShareController(ImagePagerActivity.this);
        // Hides the short-message platform from the share menu.
        shareControler.addHidePlatform(ShortMessage.NAME);
        shareControler.share(title, content, imgPath, null, url, null, new ShareContentCustomizeCallback() {

                    public void onShare(Platform platform, final Platform.ShareParams paramsToShare) {

                        // For the three platforms checked here, the share becomes image-only and
                        // uses the local cached file path.
                        if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName()) || QQ.NAME.equals(platform.getName())) {

                            paramsToShare.setShareType(Platform.SHARE_IMAGE);
                            paramsToShare.setImagePath(imgPath);
                        }
                        if (QQ.NAME.equals(platform.getName())) {
                            Toast.makeText(ImagePagerActivity.this, "正在跳转到qq,请稍候...", Toast.LENGTH_SHORT).show();
                        } else if (QZone.NAME.equals(platform.getName())) {
                            Toast.makeText(ImagePagerActivity.this, "正在跳转到qq空间,请稍候...", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new OneKeyShareController.ExpandClickListener() {
                    @Override
                    public void onExpandClick(View v) {
                        // Copies the link built by share() to the clipboard and confirms with a
                        // toast.
                        String copy = url;
                        Utilites.copyText(ImagePagerActivity.this, copy);
                        Toast.makeText(ImagePagerActivity.this, getString(R.string.share_copy_succeed), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    private class CustomOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // When scrolling stops on a new page, every attached page with a scale other than 1 is
            // reset to its default matrix. This way, neighbours are not left zoomed.
            if (state == ViewPager.SCROLL_STATE_IDLE) {// 滑动后停止

                if (mFlagPos != mCurrentPos) {
                    mFlagPos = mCurrentPos;
                    for (int i1 = 0; i1 < mViewPager.getChildCount(); i1++) {
                        PhotoView photo = (PhotoView) mViewPager.getChildAt(i1).findViewById(R.id.image);
                        if (photo.getScale() != 1) {
                            photo.resetMatrix();
                        }
                    }
                }

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            // Prefetch runs only in rich-gallery mode, only while fewer items are loaded than the
            // total, only within two pages of the end, and only when the subject is not already
            // loading. For example, with a total of 30, 10 loaded and position 8: 8+2 >= 10, so
            // the next page is requested. The state check prevents repeated requests from the many
            // scroll callbacks.
            if (mTotalCount > mImageInfos.size()) {
                if (position + 2 >= (mImageInfos.size())) {
                    if (isFromRichGallery) {
                        if (GalleryDataSubject.geInstance().getmCurrState() != GalleryDataSubject.State.LOADING) {
                            GalleryDataSubject.geInstance().loadPageData(GalleryDataSubject.Type.NEXT, ImagePagerActivity.this);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            StatisticsClient.getInstance().onEvent(16, 48, 94, position, "");

            // Repeats the prefetch test on selection, for page changes that produce few scroll
            // callbacks.
            if (mTotalCount > mImageInfos.size()) {
                if (position + 2 >= (mImageInfos.size())) {
                    if (isFromRichGallery) {
                        if (GalleryDataSubject.geInstance().getmCurrState() != GalleryDataSubject.State.LOADING) {
                            GalleryDataSubject.geInstance().loadPageData(GalleryDataSubject.Type.NEXT, ImagePagerActivity.this);
                        }
                    }
                }
            }

            // Stored for the scroll-idle handler, which compares it with mFlagPos to reset zoom.
            ImagePagerActivity.this.mCurrentPos = position;
            setIndicator(position);
            // Scrolls the description back to the top for the new page.
            mSVSgscl.scrollTo(0, 0);
            String desstr = mImageInfos.get(position).getDescription();
            String titlestr = mImageInfos.get(position).getTitle();
            setDescTxt(desstr);
            setTitletxt(titlestr);

            // Reaching the hotel sentinel page moves the pager back to the last real image. It
            // then returns result code -1000 with the sentinel's position and finishes.
            if (isFromHotel && position == mImageInfos.size() - 1) {
                mViewPager.setCurrentItem(mImageInfos.size() - 2);
                Intent intent = new Intent();
                intent.putExtra(PAGER_POSITION, position);
                setResult(-1000, intent);
                finish();
            }

        }
    }

    /**
     * 设置图片说明
     * <p>
     * 当前图片描述为null或者为“null”时，不显示说明框
     */
    private void setDescTxt(String desc) {
        // An empty string is neither null nor "null", so it leaves the view visible with blank
        // text.
        if (desc == null || "null".equals(desc)) {
            mTVDesc.setVisibility(View.GONE);
        } else {
            mTVDesc.setVisibility(View.VISIBLE);
            mTVDesc.setText(desc);
        }
    }

    /**
     * 设置小标题
     * <p>
     * 当前显示标题为null或者为“null”时，不显示标题
     */
    private void setTitletxt(String title) {
        // As with the description, an empty title keeps the view visible but blank.
        if (title == null || "null".equals(title)) {
            mTVSectitle.setVisibility(View.GONE);
        } else {
            mTVSectitle.setVisibility(View.VISIBLE);
            mTVSectitle.setText(title);
        }
    }

    /**
     * 动画监听事件
     * <p>
     * 隐藏动画结束后隐藏标题和说明；显示动画结束后刷新旋转提示
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Both areas are hidden when the top animation ends, since the bottom one runs for the
        // same 400 ms and has no listener.
        if (animation == mThide) {
            mTVBottom.setVisibility(View.GONE);
            mTVTop.setVisibility(View.GONE);
        }
        // When the bottom area has slid back in, the rotate tip reappears only if it has never
        // been dismissed.
        if (animation == mBshow) {
            if (mGeneralDao.isIsFirstShowRotateTips()) {
                mTVRotateTips.setVisibility(View.VISIBLE);
            } else {
                mTVRotateTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Makes both areas visible at the start of the slide-in, so they can be seen entering.
        if (animation == mBshow) {
            mTVBottom.setVisibility(View.VISIBLE);
            mTVTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the observer, then puts the system auto-rotate flag back to the value read in
        // setRotate, writing only if it differs.
        if (isFromRichGallery) {
            GalleryDataSubject.geInstance().detach(this);
        }
        int flag = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
        if (flag != mInitSensorState) {
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, mInitSensorState);
        }
    }


    // 数据变更
    @Override
    public void updateGalleryDataSetChange(List<PhotoAlbumRichProduct.ImageItem> urls) {
        // Replaces the contents of the list the adapter already holds, rather than assigning a new
        // list, and then refreshes the pager.
        mImageInfos.clear();
        mImageInfos.addAll(PhotoAlbumRichProduct_V42.toImageInfo(urls));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateState(GalleryDataSubject.State state) {

    }

    /**
     * 图片单击时，隐藏或者显示标题和说明
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {

            // The choice depends on whether the top area is visible. It stays VISIBLE until the
            // hide animation ends, so a tap during a slide-out starts the slide-out again. Hiding
            // also removes the rotate tip right away.
            if (mTVTop.getVisibility() == View.VISIBLE) {

                StatisticsClient.getInstance().onEvent(16, 48, 95, 0, "");
                mTVBottom.startAnimation(mBhide);
                mTVTop.startAnimation(mThide);
                mTVRotateTips.setVisibility(View.GONE);
            } else {
                mTVBottom.startAnimation(mBshow);
                mTVTop.startAnimation(mTshow);
            }

        }
    }
}
