/*
 * Full-screen, swipeable image gallery. The static entry points turn comment images or hotel
 * detail images into a list of string maps keyed by "url" (plus id, title and desc for hotel
 * images), pass it with a start index as intent extras, and launch this activity. onCreate reads
 * the extras, finds the views and binds a ViewPager whose adapter reuses page views from a pool
 * and loads each URL through the shared ImageLoader. Tapping a photo slides the top bar out or
 * back in, and settling on a new page resets any zoomed pages. onStop sets ImageLoader network
 * downloads from Wi-Fi state and a stored preference.
 */
package com.sollavex.app.product.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.R;
import com.sollavex.app.common.NetworkUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.app.entity.product.CommentInfoEntity;
import com.sollavex.app.widget.HackyViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ProductImageBrowseActivity extends BaseFragmentActivity
  implements View.OnClickListener, Animation.AnimationListener
{
  public static final String CHANNEL_COMMENT = "channel_comment";
  public static final String CHANNEL_PRODUCT_DETAIL = "channel_product_detail";
  /**
   * Duration in milliseconds of both top-bar slide animations.
   */
  private static final int DUVALUE = 400;
  private static final String EXTRA_CHANNEL = "extra_channel";
  private static final String EXTRA_CONTENT = "extra_content";
  private static final String EXTRA_POSITION = "extra_position";
  private static final String MAP_DESC = "desc";
  private static final String MAP_ID = "id";
  private static final String MAP_TITLE = "title";
  private static final String MAP_URL = "url";
  /**
   * Request code used when the caller is an Activity, so it gets this result in onActivityResult.
   */
  public static final int REQUEST_CODE = 2457;
  private static final int VALUETYPE = 2;
  private ImageView back;
  private ImagePagerAdapter mAdapter;
  private String mChannel = "";
  /**
   * One map per page; replaced wholesale by the "extra_content" extra when present.
   */
  private List<Map<String, String>> mImageList = new ArrayList();
  private ImageLoader mImageLoader;
  private TextView mIndicatorTxt;
  private DisplayImageOptions mOptions;
  /**
   * -1 means no start index was passed; bindData then opens page 0.
   */
  private int mPosition = -1;
  private PhotoViewAttacher.OnPhotoTapListener mTapListener;
  private Animation mThide;
  private View mTopView;
  private Animation mTshow;
  private HackyViewPager viewPager;

  /**
   * Builds maps holding only "url"; String.valueOf turns a null URL into the text "null" rather
   * than null. A null or empty input yields an empty list.
   */
  private static List<Map<String, String>> convertCommentImage(List<CommentInfoEntity.CommentInfo.CommentImage> imageList)
  {
    ArrayList resultList = new ArrayList();
    if ((imageList != null) && (!imageList.isEmpty()))
    {
      Iterator iterator = imageList.iterator();
      while (iterator.hasNext())
      {
        CommentInfoEntity.CommentInfo.CommentImage item = (CommentInfoEntity.CommentInfo.CommentImage)iterator.next();
        HashMap map = new HashMap();
        map.put("url", String.valueOf(item.getImageURL()));
        resultList.add(map);
      }
    }
    return resultList;
  }

  /**
   * Copies each hotel image into a map; id is stringified, while url, title and desc are stored
   * as-is and may be null.
   */
  private static List<Map<String, String>> convertImage(List<HotelInfoDetail_V42.ImageList> imageList)
  {
    ArrayList resultList = new ArrayList();
    if ((imageList != null) && (!imageList.isEmpty()))
    {
      Iterator iterator = imageList.iterator();
      while (iterator.hasNext())
      {
        HotelInfoDetail_V42.ImageList item = (HotelInfoDetail_V42.ImageList)iterator.next();
        HashMap map = new HashMap();
        map.put("id", String.valueOf(item.getImageId()));
        map.put("url", item.getUrl());
        map.put("title", item.getTitle());
        map.put("desc", item.getDescription());
        resultList.add(map);
      }
    }
    return resultList;
  }

  /**
   * Each extra is optional, so a missing one leaves its field at the default set on the field.
   */
  private void getDataFromIntent()
  {
    if (getIntent() == null)
      return;
    Intent intent = getIntent();
    if (intent.hasExtra("extra_content"))
      this.mImageList = ((List)intent.getSerializableExtra("extra_content"));
    if (intent.hasExtra("extra_position"))
      this.mPosition = intent.getIntExtra("extra_position", -1);
    if (intent.hasExtra("extra_channel"))
      this.mChannel = intent.getStringExtra("extra_channel");
  }

  /**
   * Type 2 is Animation.RELATIVE_TO_PARENT, so hide moves the bar from its place up by one parent
   * height (0 to -1) and show moves it back (-1 to 0). Both report to this activity so visibility
   * can be set at start and end.
   */
  private void initAnimation()
  {
    this.mThide = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 0.0F, 2, -1.0F);
    this.mThide.setDuration(DUVALUE);
    this.mTshow = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, -1.0F, 2, 0.0F);
    this.mTshow.setDuration(DUVALUE);
    this.mThide.setAnimationListener(this);
    this.mTshow.setAnimationListener(this);
  }

  private void initView()
  {
    this.viewPager = ((HackyViewPager)findViewById(R.id.my_eva_image_pager));
    this.mTopView = findViewById(R.id.my_eva_pager_top);
    this.mIndicatorTxt = ((TextView)findViewById(R.id.my_eva_index_text));
    this.back = ((ImageView)findViewById(R.id.my_eva_imagepager_back));
    this.back.setOnClickListener(this);
  }

  /**
   * Entry point for comment photos; only their URLs reach the gallery.
   */
  public static void startToBrowseImage(Context context, List<CommentInfoEntity.CommentInfo.CommentImage> mapList, int position, String channel)
  {
    List imageMapList = convertCommentImage(mapList);
    startToBrowseAction(context, imageMapList, position, channel);
  }

  /**
   * The map list must be Serializable to travel as an extra; ArrayList of HashMap as built by the
   * converters is. An Activity caller launches for result with REQUEST_CODE; any other Context
   * uses a plain startActivity.
   */
  private static void startToBrowseAction(Context context, List<Map<String, String>> mapList, int position, String channel)
  {
    Intent intent = new Intent(context, ProductImageBrowseActivity.class);
    intent.putExtra("extra_content", (Serializable)mapList);
    intent.putExtra("extra_position", position);
    if ((context instanceof Activity))
    {
      Activity activity = (Activity)context;
      activity.startActivityForResult(intent, REQUEST_CODE);
      return;
    }
    context.startActivity(intent);
  }

  /**
   * Entry point for hotel detail images, keeping id, title and description in each map.
   */
  public static void startToBrowseImageFromActivity(Activity activity, List<HotelInfoDetail_V42.ImageList> imageList, int position, String channel)
  {
    List imageMapList = convertImage(imageList);
    startToBrowseAction(activity, imageMapList, position, channel);
  }

  /**
   * Needs initView (for viewPager and mIndicatorTxt) and getDataFromIntent (for mImageList and
   * mPosition) to have run first. Offscreen limit 1 keeps one page on each side attached. With
   * mPosition 2 and five images the indicator reads "3/5", since 1 + 2 is added as ints before the
   * string join.
   */
  private void bindData()
  {
    initAnimation();
    this.mTapListener = new PhotoTapListener();
    this.mImageLoader = ImageLoader.getInstance();
    this.mOptions = YcfImageLoaderUtils.getImageOptions();
    this.mAdapter = new ImagePagerAdapter();
    this.viewPager.setAdapter(this.mAdapter);
    this.viewPager.setOffscreenPageLimit(1);
    if (-1 != this.mPosition)
    {
      this.viewPager.setCurrentItem(this.mPosition);
    }
    else
    {
      this.viewPager.setCurrentItem(0);
    }
    TextView indicatorText = this.mIndicatorTxt;
    indicatorText.setText(1 + this.mPosition + "/" + this.mImageList.size());
    this.viewPager.addOnPageChangeListener(new CustomOnPageChangeListener());
  }

  /**
   * 8 is View.GONE and 0 is View.VISIBLE: the bar is removed only once the hide slide has
   * finished.
   */
  public void onAnimationEnd(Animation animation)
  {
    if (animation == this.mThide)
    {
      this.mTopView.setVisibility(8);
      return;
    }
    this.mTopView.setVisibility(0);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  /**
   * Makes the bar visible as the show slide begins, so the slide-in is drawn instead of jumping in
   * at the end.
   */
  public void onAnimationStart(Animation animation)
  {
    if (animation == this.mTshow)
      this.mTopView.setVisibility(0);
  }

  public void onClick(View view)
  {
    if (view.equals(this.back))
      onBackPressed();
  }

  /**
   * getDataFromIntent and initView must precede bindData, which uses their results.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_product_image_browse);
    getDataFromIntent();
    initView();
    bindData();
  }

  protected void onResume()
  {
    super.onResume();
  }

  /**
   * On Wi-Fi, network downloads are allowed. Otherwise they are denied only when the
   * "lessFlowMode" preference in the private "sollavex" store is false; true or absent allows
   * them.
   */
  protected void onStop()
  {
    super.onStop();
    if (NetworkUtils.isWiFiConnect(this))
    {
      ImageLoader.getInstance().denyNetworkDownloads(false);
      return;
    }
    ImageLoader imageLoader = ImageLoader.getInstance();
    boolean deny;
    if (!getSharedPreferences("sollavex", 0).getBoolean("lessFlowMode", true))
      deny = true;
    else
      deny = false;
    imageLoader.denyNetworkDownloads(deny);
  }

  /**
   * mCurrentPos tracks the last selected page and mFlagPos the page at which zoom was last reset,
   * so resets run once per settled page change.
   */
  private class CustomOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener
  {
    private int mCurrentPos = 0;
    private int mFlagPos = 0;

    private CustomOnPageChangeListener()
    {
    }

    /**
     * State 0 is SCROLL_STATE_IDLE. After the pager settles on a different page, every attached
     * page with a scale other than 1 is reset. Each child is expected to carry the ViewHolder tag
     * set in instantiateItem.
     */
    public void onPageScrollStateChanged(int state)
    {
      if ((state == 0) && (this.mFlagPos != this.mCurrentPos))
      {
        this.mFlagPos = this.mCurrentPos;
        for (int i = 0; i < ProductImageBrowseActivity.this.viewPager.getChildCount(); i++)
        {
          PhotoView photoView = ((ProductImageBrowseActivity.ImagePagerAdapter.ViewHolder)ProductImageBrowseActivity.this.viewPager.getChildAt(i).getTag()).mPhotoView;
          if (photoView.getScale() != 1.0F)
            photoView.resetMatrix();
        }
      }
    }

    /**
     * Updates the indicator, e.g. position 0 of five images shows "1/5".
     */
    public void onPageSelected(int position)
    {
      this.mCurrentPos = position;
      ProductImageBrowseActivity.this.viewPager.getChildAt(position - 1);
      TextView indicatorText = ProductImageBrowseActivity.this.mIndicatorTxt;
      indicatorText.setText(1 + position + "/" + ProductImageBrowseActivity.this.mImageList.size());
    }
  }

  /**
   * mViewPool holds page views removed by destroyItem so instantiateItem can reuse them instead of
   * inflating new ones.
   */
  private class ImagePagerAdapter extends PagerAdapter
  {
    private LayoutInflater inflater = ProductImageBrowseActivity.this.getLayoutInflater();
    private List<View> mViewPool = new LinkedList();

    ImagePagerAdapter()
    {
    }

    /**
     * The view is pooled before removal so the next instantiateItem can take it.
     */
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      this.mViewPool.add((View)object);
      container.removeView((View)object);
    }

    public int getCount()
    {
      return ProductImageBrowseActivity.this.mImageList.size();
    }

    /**
     * Takes the first pooled view with its ViewHolder tag, or inflates a new page and attaches a
     * holder. addView with -1, -1 sizes the page to MATCH_PARENT both ways. The returned view is
     * also the page key checked in isViewFromObject.
     */
    public Object instantiateItem(ViewGroup container, int position)
    {
      View contentView;
      ViewHolder viewHolder;
      if (this.mViewPool.isEmpty())
      {
        contentView = this.inflater.inflate(R.layout.item_pager_image, container, false);
        viewHolder = new ViewHolder();
        viewHolder.mPhotoView = ((PhotoView)contentView.findViewById(R.id.image));
        viewHolder.mProgressBar = ((ProgressBar)contentView.findViewById(R.id.progressBar1));
        viewHolder.mTextError = ((TextView)contentView.findViewById(R.id.errmsg));
        viewHolder.mImageError = ((ImageView)contentView.findViewById(R.id.birdimg));
        viewHolder.mLastTxt = ((TextView)contentView.findViewById(R.id.txt_last_tip));
        contentView.setTag(viewHolder);
      }
      else
      {
        contentView = this.mViewPool.remove(0);
        viewHolder = (ViewHolder)contentView.getTag();
      }
      container.addView(contentView, -1, -1);
      // A "-1" url stands for the trailing tip page instead of an image
      if (!"-1".equals(((Map)ProductImageBrowseActivity.this.mImageList.get(position)).get("url")))
      {
        ViewPagerImageLoadingListener loadingListener = new ViewPagerImageLoadingListener(viewHolder);
        ProductImageBrowseActivity.this.mImageLoader.displayImage(Utilites.WrapImageUrlWithCDN((String)((Map)ProductImageBrowseActivity.this.mImageList.get(position)).get("url")), viewHolder.mPhotoView, ProductImageBrowseActivity.this.mOptions, loadingListener);
        viewHolder.mPhotoView.setOnPhotoTapListener(ProductImageBrowseActivity.this.mTapListener);
        // Hides the tip text, since a recycled view may have shown it on a tip page.
        viewHolder.mLastTxt.setVisibility(8);
      }
      else
      {
        viewHolder.mLastTxt.setVisibility(0);
      }
      return contentView;
    }

    /**
     * Pages are keyed by their own view, matching what instantiateItem returns.
     */
    public boolean isViewFromObject(View view, Object object)
    {
      return view == object;
    }

    /**
     * Caches a page's subviews so recycled pages skip findViewById.
     */
    class ViewHolder
    {
      ImageView mImageError;
      TextView mLastTxt;
      PhotoView mPhotoView;
      ProgressBar mProgressBar;
      TextView mTextError;

      ViewHolder()
      {
      }
    }

    /**
     * Toggles one page's progress bar and error views as its image loads. Each instance is bound
     * to the holder it was built with.
     */
    class ViewPagerImageLoadingListener
      implements ImageLoadingListener
    {
      private ProductImageBrowseActivity.ImagePagerAdapter.ViewHolder viewHolder;

      public ViewPagerImageLoadingListener(ProductImageBrowseActivity.ImagePagerAdapter.ViewHolder viewHolder)
      {
        this.viewHolder = viewHolder;
      }

      public void onLoadingCancelled(String imageUri, View view)
      {
      }

      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
      {
        this.viewHolder.mProgressBar.setVisibility(8);
        this.viewHolder.mTextError.setVisibility(8);
        this.viewHolder.mImageError.setVisibility(8);
      }

      /**
       * Shows the error text and placeholder image, and makes the placeholder clickable to retry
       * the same URI into the same PhotoView with this listener, so the retry drives the same
       * state changes.
       */
      public void onLoadingFailed(final String imageUri, View view, FailReason failReason)
      {
        this.viewHolder.mProgressBar.setVisibility(8);
        this.viewHolder.mTextError.setVisibility(0);
        this.viewHolder.mImageError.setVisibility(0);
        this.viewHolder.mImageError.setImageResource(R.drawable.detail_fullscreen_default_icon);
        this.viewHolder.mImageError.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View clickedView)
          {
            ProductImageBrowseActivity.this.mImageLoader.displayImage(imageUri, ProductImageBrowseActivity.ImagePagerAdapter.ViewPagerImageLoadingListener.this.viewHolder.mPhotoView, ProductImageBrowseActivity.this.mOptions, ProductImageBrowseActivity.ImagePagerAdapter.ViewPagerImageLoadingListener.this);
          }
        });
      }

      /**
       * Shows the progress bar and clears any error left from an earlier failure on this recycled
       * page.
       */
      public void onLoadingStarted(String imageUri, View view)
      {
        this.viewHolder.mProgressBar.setVisibility(0);
        this.viewHolder.mTextError.setVisibility(8);
        this.viewHolder.mImageError.setVisibility(8);
      }
    }
  }

  /**
   * Tapping a photo toggles the top bar: a visible bar (0) slides out, otherwise it slides back
   * in.
   */
  private class PhotoTapListener
    implements PhotoViewAttacher.OnPhotoTapListener
  {
    private PhotoTapListener()
    {
    }

    public void onPhotoTap(View view, float x, float y)
    {
      if (ProductImageBrowseActivity.this.mTopView.getVisibility() == 0)
      {
        ProductImageBrowseActivity.this.mTopView.startAnimation(ProductImageBrowseActivity.this.mThide);
        return;
      }
      ProductImageBrowseActivity.this.mTopView.startAnimation(ProductImageBrowseActivity.this.mTshow);
    }
  }
}
