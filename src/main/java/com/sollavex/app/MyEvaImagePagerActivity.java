/*
 * Full-screen pager for a list of evaluation photos passed in the intent, opening on the item
 * whose position and appIndex match the given extras. onCreate reads the list, builds the views
 * and hands the list to ImagePagerAdapter. The adapter recycles page views through a pool and
 * loads each image through the shared ImageLoader, either from a local draft id or from the item's
 * URL. Tapping a photo slides the top and bottom bars out or back in. The page-change listener
 * rewrites the index, time and text for each selected page and resets zoom on the attached pages
 * once a swipe settles. onStop sets the loader's network-download rule from the Wi-Fi state and a
 * stored flag.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sollavex.app.common.NetworkUtils;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.orderEvaluation.utils.OrderEvaluationDraft;
import com.sollavex.app.widget.HackyViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Acts as the click listener for the back button and as the listener of mBshow and mThide, which
 * switch bar visibility at the right moment of each slide.
 */
public class MyEvaImagePagerActivity extends BaseFragmentActivity implements View.OnClickListener, Animation.AnimationListener
{
    public static final int REQUEST_CODE = 1001;

    /**
     * Duration in milliseconds of each of the four bar slide animations.
     */
    private static final int DUVALUE = 400;

    private static final int VALUETYPE = 2;

    public static String INTENT_FLAG_LIST_DATA = "list_data";

    public static String INTENT_FLAG_POSITION = "position";

    public static String INTENT_FLAG_INDEX = "appIndex";

    private PhotoViewAttacher.OnPhotoTapListener mTapListener;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptions;

    private ImagePagerAdapter mAdapter;

    private ArrayList<EvaViewPagerItem> mImageInfos;

    private HackyViewPager viewPager;

    private View mTopView;

    private View mBottomView;

    private Animation mBhide, mBshow, mThide, mTshow;

    private ImageView back;

    private TextView titleTV;

    private TextView timeTV;

    private TextView contentTV;

    private OrderEvaluationDraft orderEvaluationDraft;

    /**
     * Packs the list, which is serialized so EvaViewPagerItem must stay Serializable, together
     * with the position and index that onCreate compares with each item's position and appIndex to
     * pick the starting page.
     */
    public static void startActivity(Context context, ArrayList<EvaViewPagerItem> dataSource, int position, int index)
    {
        context.startActivity(new Intent(context, MyEvaImagePagerActivity.class)
                        .putExtra(INTENT_FLAG_LIST_DATA, dataSource)
                        .putExtra(INTENT_FLAG_POSITION, position)
                        .putExtra(INTENT_FLAG_INDEX, index)
        );
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so these calls run ahead of
        // super.onCreate and setContentView; requesting a feature later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The list and position extras are both required and their absence aborts creation; the
        // index extra is optional and defaults to 0.
        if (intent != null && intent.hasExtra(INTENT_FLAG_LIST_DATA) && intent.hasExtra(INTENT_FLAG_POSITION))
        {
            mImageInfos = (ArrayList<EvaViewPagerItem>) intent.getSerializableExtra(INTENT_FLAG_LIST_DATA);
        }
        else
        {
            throw new AndroidRuntimeException("start this activity must has extras");
        }
        int position = intent.getIntExtra(INTENT_FLAG_POSITION, 0);
        int index = intent.getIntExtra(INTENT_FLAG_INDEX, 0);
        orderEvaluationDraft = new OrderEvaluationDraft(this);
        setContentView(R.layout.activity_my_eva_imagepager);
        titleTV = (TextView) findViewById(R.id.my_eva_index_text);
        timeTV = (TextView) findViewById(R.id.my_eva_time_text);
        // Uses the same id as mBottomView, so the content text is set on the bottom bar view
        // itself.
        contentTV = (TextView) findViewById(R.id.my_eva_pager_bottom);
        viewPager = (HackyViewPager) findViewById(R.id.my_eva_image_pager);
        mTopView = findViewById(R.id.my_eva_pager_top);
        mBottomView = findViewById(R.id.my_eva_pager_bottom);
        back = (ImageView) findViewById(R.id.my_eva_imagepager_back);
        back.setOnClickListener(this);
        initAnimation();
        mTapListener = new PhotoTapListener();
        mImageLoader = ImageLoader.getInstance();
        mOptions = YcfImageLoaderUtils.getImageOptions();
        mAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(mAdapter);
        // Keeps one page attached on each side of the current one, so at most three page views are
        // attached at a time.
        viewPager.setOffscreenPageLimit(1);
        // Default start page, clamped for a one-item list; if no item matches in the loop below,
        // the pager stays here and the bar texts are not set.
        viewPager.setCurrentItem(1);
        // The listener is attached before the loop, so when the jump to the matching item changes
        // the page, it also passes through onPageSelected.
        viewPager.setOnPageChangeListener(new CustomOnPageChangeListener());
        // Every item is checked, and if several match, the last one wins. Example: items (position
        // 3, appIndex 1), (3, 2), (3, 3) with extras 3 and 2 open page 1, and with total 3 the
        // title becomes 2/3.
        for (int i = 0; i < mImageInfos.size(); i++)
        {
            EvaViewPagerItem evaViewPagerItem = mImageInfos.get(i);
            if (evaViewPagerItem.position == position && evaViewPagerItem.appIndex == index)
            {
                viewPager.setCurrentItem(i);
                titleTV.setText(evaViewPagerItem.appIndex + "/" + evaViewPagerItem.total);
                timeTV.setText(evaViewPagerItem.evaTime);
                contentTV.setText(evaViewPagerItem.evaContent);
            }
        }
    }

    /**
     * Builds slides measured in parent heights. The bottom bar moves down one full height to hide
     * and back up to show, and the top bar moves up one full height to hide and back down to show.
     */
    private void initAnimation()
    {
        mBhide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        mBhide.setDuration(DUVALUE);
        mThide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        mThide.setDuration(DUVALUE);
        mBshow = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        mBshow.setDuration(DUVALUE);
        mTshow = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0);
        mTshow.setDuration(DUVALUE);

        // One listener per direction is enough because each tap starts the top and bottom
        // animations together: the start of the show makes both bars visible, and the end of the
        // hide makes both gone.
        mBshow.setAnimationListener(this);
        mThide.setAnimationListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Sets the shared ImageLoader's rule on leaving. On Wi-Fi downloads are allowed; otherwise
        // the stored lessFlowMode flag is inverted, so true or missing allows downloads and false
        // denies them.
        if (NetworkUtils.isWiFiConnect(this))
        {
            ImageLoader.getInstance().denyNetworkDownloads(false);
        }
        else
        {
            ImageLoader.getInstance().denyNetworkDownloads(!getSharedPreferences("sollavex", Context.MODE_PRIVATE)
                    .getBoolean("lessFlowMode", true));
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(back))
        {
            onBackPressed();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // The bars stay VISIBLE until the hide slide ends, so a tap during that slide still counts
        // as visible and restarts the hide.
        if (animation == mThide)
        {
            mBottomView.setVisibility(View.GONE);
            mTopView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        if (animation == mBshow)
        {
            mBottomView.setVisibility(View.VISIBLE);
            mTopView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serializable so a list of these can travel as an intent extra. position and appIndex
     * together identify the start page, and appIndex with total forms the title.
     */
    static class EvaViewPagerItem implements Serializable
    {
        long commentId;
        String evaImageUrl;
        String evaTime;
        String evaContent;
        int position;
        int sortByIndex;//用于本地存储，已上传的图片index索引
        int appIndex;//显示，第几张照片
        int total;
    }

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener
    {
        @Override
        public void onPhotoTap(View view, float x, float y)
        {
            // The top bar's visibility alone decides the direction for both bars, which keeps them
            // in step.
            if (mTopView.getVisibility() == View.VISIBLE)
            {
                mBottomView.startAnimation(mBhide);
                mTopView.startAnimation(mThide);
            }
            else
            {
                mBottomView.startAnimation(mBshow);
                mTopView.startAnimation(mTshow);
            }
        }
    }

    private class ImagePagerAdapter extends PagerAdapter
    {
        /**
         * Views from destroyed pages are kept here, and instantiateItem hands them out again
         * instead of inflating new ones.
         */
        private LayoutInflater inflater = getLayoutInflater();
        private List<View> mViewPool = new LinkedList<>();

        ImagePagerAdapter()
        {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Pooled before removal; the view keeps its ViewHolder tag for reuse.
            mViewPool.add((View) object);
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            return mImageInfos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View pager;
            ViewHolder viewHolder;
            // A new page gets a ViewHolder stored as its tag, and pooled pages bring theirs back.
            // onPageScrollStateChanged depends on every pager child carrying this tag.
            if (mViewPool.isEmpty())
            {
                pager = inflater.inflate(R.layout.item_pager_image, container, false);
                viewHolder = new ViewHolder();
                viewHolder.mPhotoView = (PhotoView) pager.findViewById(R.id.image);
                viewHolder.mProgressBar = (ProgressBar) pager.findViewById(R.id.progressBar1);
                viewHolder.mTextError = (TextView) pager.findViewById(R.id.errmsg);
                viewHolder.mImageError = (ImageView) pager.findViewById(R.id.birdimg);
                pager.setTag(viewHolder);
            }
            else
            {
                pager = mViewPool.remove(0);
                viewHolder = (ViewHolder) pager.getTag();
            }
            container.addView(pager, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            //从本地读取图片
            if(TextUtils.isEmpty(mImageInfos.get(position).evaImageUrl)){
                String uploadedImgId = orderEvaluationDraft.getCommentUploadedImgId(mImageInfos.get(position).commentId,mImageInfos.get(position).sortByIndex);
                mImageLoader.displayImage(ImageDownloader.Scheme.YCF_CONTENT.wrap(uploadedImgId), viewHolder.mPhotoView, mOptions, new ViewPagerImageLoadingListener(viewHolder));
            }else{
                //从网络读取图片
                mImageLoader.displayImage(mImageInfos.get(position).evaImageUrl, viewHolder.mPhotoView, mOptions, new ViewPagerImageLoadingListener(viewHolder));
            }
            // Set on every bind, so recycled pages also toggle the bars.
            viewHolder.mPhotoView.setOnPhotoTapListener(mTapListener);
            return pager;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // The page view itself is the key object returned by instantiateItem.
            return view == object;
        }

        class ViewHolder
        {
            ProgressBar mProgressBar;
            PhotoView mPhotoView;
            TextView mTextError;
            ImageView mImageError;
        }

        /**
         * Drives the progress and error views of one page; a new instance is made on each bind,
         * tied to that page's ViewHolder.
         */
        class ViewPagerImageLoadingListener implements ImageLoadingListener
        {
            private ViewHolder viewHolder;

            public ViewPagerImageLoadingListener(ViewHolder viewHolder)
            {
                this.viewHolder = viewHolder;
            }


            @Override
            public void onLoadingStarted(String imageUri, View view)
            {
                viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                viewHolder.mTextError.setVisibility(View.GONE);
                viewHolder.mImageError.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(final String imageUri, View view, FailReason failReason)
            {
                viewHolder.mProgressBar.setVisibility(View.GONE);
                viewHolder.mTextError.setVisibility(View.VISIBLE);
                viewHolder.mImageError.setVisibility(View.VISIBLE);
                viewHolder.mImageError.setImageResource(R.drawable.detail_fullscreen_default_icon);
                // Tapping the error image retries the same URI with this listener, and
                // onLoadingStarted then hides the error views again.
                viewHolder.mImageError.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mImageLoader.displayImage(imageUri, viewHolder.mPhotoView, mOptions, ViewPagerImageLoadingListener.this);
                    }
                });
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                viewHolder.mProgressBar.setVisibility(View.GONE);
                viewHolder.mTextError.setVisibility(View.GONE);
                viewHolder.mImageError.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {

            }
        }
    }

    private class CustomOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener
    {

        /**
         * mCurrentPos follows the selected page, and mFlagPos holds the page whose zoom was last
         * reset, so the reset runs once per settled page change.
         */
        private int mCurrentPos = 0;

        private int mFlagPos = 0;

        @Override
        public void onPageSelected(int position)
        {
            mCurrentPos = position;
            View curView = viewPager.getChildAt(position - 1);
            EvaViewPagerItem evaViewPagerItem = mImageInfos.get(position);
            titleTV.setText(evaViewPagerItem.appIndex + "/" + evaViewPagerItem.total);
            timeTV.setText(evaViewPagerItem.evaTime);
            contentTV.setText(evaViewPagerItem.evaContent);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageScrollStateChanged(int pageStatus)
        {
            // Example: a swipe from page 0 to 1 goes idle, and mCurrentPos 1 differs from mFlagPos
            // 0. Every attached page whose scale is not 1 is reset and mFlagPos becomes 1; later
            // idle states on page 1 do nothing.
            if (pageStatus == ViewPager.SCROLL_STATE_IDLE && mFlagPos != mCurrentPos)
            {
                mFlagPos = mCurrentPos;
                // Children are walked in attach order, not page order, so every attached page is
                // reset, neighbours included.
                for (int i = 0; i < viewPager.getChildCount(); i++)
                {
                    ImagePagerAdapter.ViewHolder holder = (ImagePagerAdapter.ViewHolder) viewPager.getChildAt(i).getTag();
                    PhotoView photo = holder.mPhotoView;
                    if (photo.getScale() != 1.0f)
                    {
                        photo.resetMatrix();
                    }
                }

            }
        }
    }
}
