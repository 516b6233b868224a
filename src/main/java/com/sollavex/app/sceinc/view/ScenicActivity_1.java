/*
 * Shows a scenic spot detail page. The activity reads a spot id from either a promotion deep link
 * or intent extras, then asks a presenter to load it. The presenter answers through the
 * IScenicView callbacks, which fill the cover header, the address, weather and opening-time rows,
 * a featured package card and a tabbed product pager. In onCreate the views are looked up first,
 * then the id is read, then bindData starts the request. A scroll listener on the sticky layout
 * switches the title bar between a transparent and an opaque style. Clicks go to the presenter,
 * and most of them also report a statistics event.
 */
package com.sollavex.app.sceinc.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.MainTabActivity;
import com.sollavex.app.R;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.display.FadeAndRoundedBitmapDisplayer;
import com.sollavex.app.sceinc.presenter.IScenicPresenter;
import com.sollavex.app.sceinc.presenter.ScenicPresenterImpl;
import com.sollavex.app.sceinc.view.adapter.ScenicTabPagerAdapter;
import com.sollavex.app.sceinc.view.fragment.ScenicTabFragment;
import com.sollavex.app.sceinc.widget.SimpleViewPagerIndicator;
import com.sollavex.app.sceinc.widget.StickyNavLayout;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.NewLoadingView;
import com.sollavex.model.entity.scenic.ScenicEntity;
import com.sollavex.utils.OsUtils;

import java.util.ArrayList;
import java.util.List;

public class ScenicActivity_1 extends BaseFragmentActivity implements View.OnClickListener, IScenicView {
    private final String TAG = ScenicActivity_1.class.getSimpleName();
    public static final String EXTRA_SCENIC_ID = "extra_scenic_id";
    public static final String EXTRA_PARENT_ID = "parent_id";
    private StickyNavLayout mTotalLayout;
    private View mTitleBgView;
    private TextView mScenicTitleText;
    private ImageView mCoverImage;
    private ImageView mBackImage;
    private ImageView mShareImage;
    private TextView mScenicNameTxt;
    private TextView mScenicCoverCountTxt;
    private RelativeLayout mTitleLayout;

    private RelativeLayout mScenicAddressLayout;
    private RelativeLayout mScenicWeatherLayout;
    private RelativeLayout mScenicOpenTimeLayout;
    private TextView mScenicAddressTxt;
    private TextView mScenicWeatherTxt;
    private TextView mScenicOpenTimeTxt;

    //郊游推荐行程
    private LinearLayout mHotPackageLayout;
    //郊游特色
    private RelativeLayout mScenicPackageLayout;
    private ImageView mScenicPackageCoverImg;
    private TextView mScenicPackagePlaceTxt;
    private TextView mScenicPackageTitleTxt;
    private TextView mPackageDiscountPriceTxt;
    private TextView mPackageOriginalPriceTxt;
    private TextView mPackageSellCountTxt;

    private View mOpenTimeDivider;
    private TextView mScenicDetailTxt;
    private SimpleViewPagerIndicator mIndicator;
    private View mIndicatorLine;
    private ViewPager mViewPager;
    private NewLoadingView mLoadingBar;
    private LinearLayout mEmptyLayout;
    private ImageView mEmptyDataImg;
    private TextView mEmptyDataTxt;
    private TextView mNetworkErrorTxt;
    private IScenicPresenter mScenicPresenter;
    private ScenicTabPagerAdapter mScenicTabPagerAdapter;
    /**
     * Replaced by a fresh list on each onSetScenicTabInfo call, and kept index-aligned with the
     * indicator titles and the adapter pages.
     */
    private ArrayList<ScenicTabFragment> mFragments = new ArrayList<>();
    /**
     * Both this and mImageLoader are assigned only in onSetCoverPictures and are then reused for
     * the package cover image.
     */
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    /**
     * Stays at its default 0 when the intent carries neither a promotion action nor the scenic id
     * extra; that value is still passed to getScenicInfo.
     */
    public long mScenicId;
    /**
     * Only forwarded to StatisticsClient events; it defaults to 0 when the extra is absent.
     */
    private long mParentId;
    private View mTitleLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the fragment state under the FragmentActivity key stops old ScenicTabFragments
        // from being restored after recreation, so the pager only holds the fragments that
        // onSetScenicTabInfo rebuilds.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_1);
        // The activity is passed both as context and as the view that receives the load callbacks.
        mScenicPresenter = new ScenicPresenterImpl(this, this);
        mScenicPresenter.onCreate();

        // initViews must come first, because the error path inside getDataFromIntent already
        // touches views; the id must be read before bindData requests data with it.
        initViews();
        getDataFromIntent(getIntent());
        bindData();
        setListener();
    }

    private void getDataFromIntent(Intent intent) {
        if (intent != null) {
            // A promotion link carries the id inside the URI path, not in extras.
            if (!TextUtils.isEmpty(intent.getAction()) && "android.intent.action.view.promotion".equals(intent.getAction())) {
                Uri uri = intent.getData();
                try {
                    // The leading slash is cut off and the rest is split on '='; for example the
                    // path "/id=123" becomes ["id", "123"], giving 123.
                    String[] idArray = uri.getPath().substring(1).split("=");
                    if (idArray != null && idArray.length > 1) {
                        mScenicId = Long.parseLong(idArray[1]);
                    } else {
                        // A path without '=' leaves a single element, so the id becomes -1.
                        mScenicId = -1;
                    }
                } catch (Exception e) {
                    // A null URI or a non-numeric id ends up here; the empty message makes
                    // onSetErrorScenic show the retry layout, not the network error text.
                    onSetErrorScenic("");
                }
            } else if (intent.hasExtra(EXTRA_SCENIC_ID)) {
                //parent_id 当前页面的父级id
                mParentId = intent.getLongExtra(EXTRA_PARENT_ID, 0);

                // This extra is written by startScenicActivity.
                mScenicId = intent.getLongExtra(EXTRA_SCENIC_ID, -1);
            }
        }
    }


    private void setListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the indicator's underline following the finger during a swipe, including
                // partial offsets.
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // The presenter tracks the selected tab; the event is logged after it.
                mScenicPresenter.setCurrentTab(position);
                recordTabUmengPath(position);
            }

            /**
             * 友盟统计郊游详情Tab点击
             */
            private void recordTabUmengPath(int position) {
                // Only the first four tab positions report an event; later tabs log nothing.
                switch (position) {
                    case 0:
                        UmengUtils.onEvent("Click_Resort_Product_List_Tab_One");
                        break;
                    case 1:
                        UmengUtils.onEvent("Click_Resort_Product_List_Tab_Second");
                        break;
                    case 2:
                        UmengUtils.onEvent("Click_Resort_Product_List_Tab_Three");
                        break;
                    case 3:
                        UmengUtils.onEvent("Click_Resort_Product_List_Tab_Four");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mIndicator.setOnItemClickListener(new SimpleViewPagerIndicator.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Selecting the page this way also fires onPageSelected, so taps and swipes are
                // tracked the same way.
                mViewPager.setCurrentItem(position);
            }
        });
        //滑动事件监听tab
        mTotalLayout.setScrollListener(new StickyNavLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY) {
                // The threshold is the scroll distance at which the cover is fully hidden behind
                // the title bar; for a 506 px cover and a 144 px bar, the bar turns opaque from
                // currentY 362.
                int coverHeight = mCoverImage.getHeight() - mTitleLayout.getHeight();
                if (currentY >= coverHeight) {
                    // Past the cover the bar gets a background, a divider, a title and dark icons
                    // so they stay readable over content.
                    mTitleBgView.setVisibility(View.VISIBLE);
                    mTitleLine.setVisibility(View.VISIBLE);
                    mBackImage.setImageResource(R.drawable.nav_bar_back_icon);
                    mShareImage.setImageResource(R.drawable.nav_bar_share_icon);
                    mBackImage.setBackgroundResource(R.drawable.button_default_style);
                    mShareImage.setBackgroundResource(R.drawable.button_default_style);
                    mScenicTitleText.setVisibility(View.VISIBLE);
                } else {
                    // Over the cover the bar is see-through, so the icons switch to the variants
                    // drawn for an image background.
                    mTitleLine.setVisibility(View.GONE);
                    mScenicTitleText.setVisibility(View.GONE);
                    mTitleBgView.setVisibility(View.GONE);
                    mBackImage.setImageResource(R.drawable.around_nav_bar_back_btn);
                    mShareImage.setImageResource(R.drawable.around_nav_bar_share_btn);
                    mBackImage.setBackgroundResource(R.drawable.button_transform_style);
                    mShareImage.setBackgroundResource(R.drawable.button_transform_style);
                }
            }
        });
        // All of these views are dispatched by the single switch in onClick.
        mBackImage.setOnClickListener(this);
        mCoverImage.setOnClickListener(this);
        mShareImage.setOnClickListener(this);
        mScenicAddressLayout.setOnClickListener(this);
        mScenicWeatherLayout.setOnClickListener(this);
        mScenicDetailTxt.setOnClickListener(this);
        mScenicPackageLayout.setOnClickListener(this);
        mEmptyDataImg.setOnClickListener(this);
        mEmptyDataTxt.setOnClickListener(this);
    }

    private void bindData() {
        // The request only starts here; its results come back later through the onSet callbacks,
        // while the sizing below runs at once.
        mScenicPresenter.getScenicInfo(mScenicId);
        // The package card uses the margined 16:7 size and the header cover uses the full-width
        // 16:9 size; the layout params are changed in place before the first layout pass.
        int[] coverWH = calculateCoverWH(this, true);
        mScenicPackageCoverImg.getLayoutParams().width = coverWH[0];
        mScenicPackageCoverImg.getLayoutParams().height = coverWH[1];
        int[] coverWidthAndHeight = calculateCoverWH(this, false);
        mCoverImage.getLayoutParams().width = coverWidthAndHeight[0];
        mCoverImage.getLayoutParams().height = coverWidthAndHeight[1];
    }

    private void initViews() {
        // Every field looked up here is dereferenced without null checks elsewhere, so each id
        // must exist in activity_scenic_1.
        mTotalLayout = (StickyNavLayout) findViewById(R.id.layout_scenic_total);
        mTitleBgView = findViewById(R.id.view_title_bg);
        mScenicTitleText = (TextView) findViewById(R.id.text_title);
        mTitleLine = findViewById(R.id.view_line);
        mCoverImage = (ImageView) findViewById(R.id.img_corver);
        mScenicNameTxt = (TextView) findViewById(R.id.txt_scenic_name);
        mScenicCoverCountTxt = (TextView) findViewById(R.id.pic_count);
        mBackImage = (ImageView) findViewById(R.id.title_back);
        mShareImage = (ImageView) findViewById(R.id.bt_share);
        mTitleLayout = (RelativeLayout) findViewById(R.id.layout_head);
        //当地详情，地址
        mScenicAddressLayout = (RelativeLayout) findViewById(R.id.layout_scenic_address);
        mScenicAddressTxt = (TextView) findViewById(R.id.txt_value_address);
        //当地气候
        mScenicWeatherLayout = (RelativeLayout) findViewById(R.id.layout_scenic_weather);
        mScenicWeatherTxt = (TextView) findViewById(R.id.txt_value_weather);
        //开放时间
        mOpenTimeDivider = findViewById(R.id.line_open_time);
        mScenicOpenTimeLayout = (RelativeLayout) findViewById(R.id.layout_open_time);
        mScenicOpenTimeTxt = (TextView) findViewById(R.id.txt_value_open_time);
        //郊游推荐行程
        mHotPackageLayout = (LinearLayout) findViewById(R.id.layout_hot_package);
        //郊游特色
        mScenicPackageLayout = (RelativeLayout) findViewById(R.id.layout_scenic_package);
        mScenicPackageCoverImg = (ImageView) findViewById(R.id.scenic_package_cover);
        mScenicPackagePlaceTxt = (TextView) findViewById(R.id.scenic_package_place_name);
        mScenicPackageTitleTxt = (TextView) findViewById(R.id.scenic_package_title);
        mPackageDiscountPriceTxt = (TextView) findViewById(R.id.scenic_package_discount_price);
        mPackageOriginalPriceTxt = (TextView) findViewById(R.id.scenic_package_original_price);
        mPackageSellCountTxt = (TextView) findViewById(R.id.scenic_package_sell_count);
        //更多--郊游详情
        mScenicDetailTxt = (TextView) findViewById(R.id.txt_scenic_detail);
        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        mIndicatorLine = findViewById(R.id.view_pager_line);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        mEmptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        mEmptyDataImg = (ImageView) findViewById(R.id.emptyImg);
        mEmptyDataTxt = (TextView) findViewById(R.id.emptyText);
        mLoadingBar = (NewLoadingView) findViewById(R.id.loading_view);
        mNetworkErrorTxt = (TextView) findViewById(R.id.empty_bad_network);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the empty-state image and text retry the full load with the same id.
            case R.id.emptyImg:
            case R.id.emptyText:
                mScenicPresenter.getScenicInfo(mScenicId);
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.bt_share:
                // Each tracked click sends its own event code, together with the parent id and the
                // scenic id as a string.
                StatisticsClient.getInstance().onEvent(47L, mParentId, 91L, 0L, "" + mScenicId);
                mScenicPresenter.share(this, mScenicId);
                break;
            case R.id.img_corver:
                StatisticsClient.getInstance().onEvent(47L, mParentId, 117L, 0L, "" + mScenicId);
                mScenicPresenter.gotoImagePageActivity(this);
                break;
            case R.id.layout_scenic_address:
                mScenicPresenter.goToAddress();
                break;
            case R.id.layout_scenic_weather:
                StatisticsClient.getInstance().onEvent(47L, mParentId, 110L, 0L, "" + mScenicId);
                // The weather text is empty only after a failed fetch (see onSetScenicWeather), so
                // a tap then retries the fetch instead of opening the weather page.
                if (!TextUtils.isEmpty(mScenicWeatherTxt.getText().toString())) {
                    mScenicPresenter.gotoWeather();
                } else {
                    // The retry needs the city name that the presenter kept from the loaded spot.
                    mScenicPresenter.getScenicWeather(mScenicId, mScenicPresenter.getCityName());
                }
                break;
            case R.id.layout_scenic_package:
                StatisticsClient.getInstance().onEvent(47L, mParentId, 111L, 0L, "" + mScenicId);
                mScenicPresenter.gotoHotGoods(this);
                break;
            case R.id.txt_scenic_detail:
                StatisticsClient.getInstance().onEvent(47L, mParentId, 112L, 0L, "" + mScenicId);
                mScenicPresenter.gotoScenicDesc();
                break;
        }
    }

    @Override
    public void onSetCoverPictures(String pictureUrl) {
        mCoverImage.setVisibility(View.VISIBLE);
        // These are set here, so this callback has to run before onSetScenicHotGoodInfo, which
        // uses mImageLoader and options.
        mImageLoader = ImageLoader.getInstance();
        options = YcfImageLoaderUtils.createDisplayImageOptions(R.drawable.ic_error, R.drawable.ic_error, R.drawable.ic_error, true, true, new FadeAndRoundedBitmapDisplayer());
        mImageLoader.displayImage(pictureUrl, mCoverImage, options);
    }

    @Override
    public void onSetCoverPictureCount(List<ScenicEntity.PhotoAlbum> photoAlbums) {
        // With no albums the count text is left as the layout defines it.
        if (photoAlbums != null && !photoAlbums.isEmpty()) {
            mScenicCoverCountTxt.setText(String.valueOf(photoAlbums.size()));
        }
    }

    @Override
    public void onSetScenicTitle(String title) {
        mScenicTitleText.setText(title);
    }

    @Override
    public void onSetScenicName(String title) {
        mScenicNameTxt.setText(title);
    }

    @Override
    public void onSetScenicAddress(String address) {
        mScenicAddressTxt.setText(address);
    }

    @Override
    public void onSetScenicWeather(String weather) {
        // An empty result clears the text and shows a retry hint; onClick relies on that empty
        // text to tell a failure apart.
        if (!TextUtils.isEmpty(weather)) {
            mScenicWeatherTxt.setText(weather);
        } else {
            mScenicWeatherTxt.setText("");
            mScenicWeatherTxt.setHint("获取失败，点击重新获取");
        }
    }

    @Override
    public void onSetScenicOpenTime(String openTime) {
        // An empty opening time hides both the row and its divider; nothing here shows them again.
        if (!TextUtils.isEmpty(openTime)) {
            mScenicOpenTimeTxt.setText(openTime);
        } else {
            mOpenTimeDivider.setVisibility(View.GONE);
            mScenicOpenTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSetScenicHotGoodInfo(ScenicEntity.ProductEntity.ProductInfo productInfo) {
        if (productInfo != null) {
            mHotPackageLayout.setVisibility(View.VISIBLE);
            mScenicPackageLayout.setVisibility(View.VISIBLE);
            mPackageSellCountTxt = (TextView) findViewById(R.id.scenic_package_sell_count);
            // Uses the loader and options prepared in onSetCoverPictures.
            mImageLoader.displayImage(productInfo.getmImageUrl(), mScenicPackageCoverImg, options);
            mScenicPackagePlaceTxt.setText(productInfo.getProductName());
            mScenicPackageTitleTxt.setText(productInfo.getProductDescription());
            mPackageDiscountPriceTxt.setText("¥"+ StringUtils.floatToString(productInfo.getPrice()));
            // The struck-through original price appears only when it is higher than the sale
            // price, e.g. price 99 and original 128 shows ¥128 struck; if they are equal it is
            // INVISIBLE, which keeps its space.
            if (productInfo.getOriginalPrice() <= productInfo.getPrice()) {
                mPackageOriginalPriceTxt.setVisibility(View.INVISIBLE);
            } else {
                mPackageOriginalPriceTxt.setVisibility(View.VISIBLE);
                itemRawPriceBind(mPackageOriginalPriceTxt, productInfo.getOriginalPrice());
            }
            // A zero count hides the label but still sets its text; a non-zero count does not set
            // it back to VISIBLE.
            if (productInfo.getSaledCount() == 0) {
                mPackageSellCountTxt.setVisibility(View.INVISIBLE);
            }
            // 已售数
            mPackageSellCountTxt.setText("已售" + productInfo.getSaledCount());
        }else {
            // Without a featured product the heading and the card are removed from the layout.
            mHotPackageLayout.setVisibility(View.GONE);
            mScenicPackageLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSetScenicTabInfo(final List<ScenicEntity.ProductEntity> productEntityList) {
        // Only products with a non-zero total get a tab; for totals [5, 0, 3] there are two tabs,
        // whose fragments get current 0 and 2, the indexes in the full list.
        if (productEntityList != null && !productEntityList.isEmpty()) {
            //target:对应的是几个product数(大标签),就有几个tab
            final List<ScenicEntity.ProductEntity> tabList = new ArrayList<>();
            mFragments = new ArrayList<>();
            for (int i = 0; i < productEntityList.size(); i++) {
                ScenicEntity.ProductEntity product = productEntityList.get(i);
                if (product.getProductTotal() != 0) {
                    //target:把大标签和里面的商品数,交给fragment处理
                    ScenicTabFragment fragment = new ScenicTabFragment();
                    fragment.setScenicInfo(mScenicId, productEntityList.get(i).getItemNo(), product.getProductTotal());
                    fragment.setCurrent(i);
                    mFragments.add(fragment);
                    tabList.add(product);
                }
            }
            // Titles and fragments are added in the same loop step, so tab n always matches
            // fragment n.
            mIndicator.setTitles(tabList);
            mScenicTabPagerAdapter = new ScenicTabPagerAdapter(getSupportFragmentManager(), mFragments);
            mViewPager.setAdapter(mScenicTabPagerAdapter);
            mViewPager.setCurrentItem(0);
            // Keeps every tab page alive; with a single tab the value is 0, which ViewPager raises
            // to its minimum of 1.
            mViewPager.setOffscreenPageLimit(tabList.size() - 1);
            // The adapter asks for a page's data by position; products already in the response go
            // straight to the fragment, otherwise the fragment loads them itself.
            mScenicTabPagerAdapter.setUpdateListener(new ScenicTabPagerAdapter.UpdateListener() {
                @Override
                public void onGetData(int position) {
                    if (tabList != null && !tabList.isEmpty() && tabList.get(position).getProduct() != null && !tabList.get(position).getProduct().isEmpty()) {
                        //target:这里数据是一次性给过去的
                        mFragments.get(position).setProductInfo(tabList.get(position).getProduct());
                    } else {
                        //target:没有现成数据,去加载数据
                        mFragments.get(position).loadData();
                    }
                }
            });
        } else {
            // With no product list the whole tab strip and pager are hidden.
            mIndicator.setVisibility(View.GONE);
            mIndicatorLine.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
        }
        // The sticky layout is recomputed after tabs appear or disappear, because the sticky
        // header's position depends on them.
        mTotalLayout.updateLayout();
    }

    @Override
    public void onSetSuccessScenic() {
        // Reveals the content and clears the loading, empty and network-error states together.
        mTotalLayout.setVisibility(View.VISIBLE);
        mTotalLayout.updateLayout();
        mLoadingBar.setVisibility(View.GONE);
        mEmptyDataImg.setVisibility(View.GONE);
        mEmptyDataTxt.setVisibility(View.GONE);
        mNetworkErrorTxt.setVisibility(View.GONE);
    }

    @Override
    public void onSetErrorScenic(String errorInfo) {
        mLoadingBar.setVisibility(View.GONE);
        // An empty message means no data, so the tappable retry image and text are shown; any
        // other message is shown as network error text.
        if (TextUtils.isEmpty(errorInfo)) {
            mIndicatorLine.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyDataImg.setVisibility(View.VISIBLE);
            mEmptyDataTxt.setVisibility(View.VISIBLE);
        } else {
            mNetworkErrorTxt.setVisibility(View.VISIBLE);
            mNetworkErrorTxt.setText(errorInfo);
        }
    }

    @Override
    public void onShowLoadingBar() {
        // Only switches a gone loading view to visible, and always hides the empty layout, so a
        // retry replaces the error state.
        if (mLoadingBar != null && View.GONE == mLoadingBar.getVisibility()) {
            mLoadingBar.setVisibility(View.VISIBLE);
        }
        mEmptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSetWeatherHint(String weatherHint) {
        mScenicWeatherTxt.setHint(weatherHint);
    }

    @Override
    public void onShowShareBtn() {
        mShareImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideShareBtn() {
        mShareImage.setVisibility(View.INVISIBLE);
    }

    // 带间距时宽度为屏宽减去左右各12dp，宽高比16:7；否则为屏宽，宽高比16:9
    private final int[] calculateCoverWH(Context context, boolean containSpace) {
        int coverWidth, coverHeight;
        int widthRatio = 16, heightRatio;
        float space12dp = context.getResources().getDimension(R.dimen.normal_dp12);
        int screenWidth = UIHelper.getDisplayWidth(context);
        int spaceWidth = (int) (2.0F * space12dp);
        if (containSpace) {
            coverWidth = screenWidth - spaceWidth;
            heightRatio = 7;
        } else {
            coverWidth = screenWidth;
            heightRatio = 9;
        }
        // Integer math truncates; on a 1080 px screen with 12dp = 36 px, the margined case gives
        // 1008 × 7 / 16 = 441, and the full case gives 1080 × 9 / 16 = 607.
        coverHeight = coverWidth * heightRatio / widthRatio;
        int[] size = new int[2];
        size[0] = coverWidth;
        size[1] = coverHeight;
        return size;
    }


    private void itemRawPriceBind(TextView itemRawPriceTxt, float originPrice) {
        SpannableStringBuilder spanItemText1 = new SpannableStringBuilder();
        spanItemText1.append('¥');
        spanItemText1.append(StringUtils.floatToString(originPrice));
        StrikethroughSpan span1 = new StrikethroughSpan();
        // The strike covers the whole string, currency sign included.
        spanItemText1.setSpan(span1, 0, spanItemText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemRawPriceTxt.setText(spanItemText1);
    }

    /**
     * @param parentId 父级页面id
     */
    public static void startScenicActivity(Context context, long scenicId, long parentId) {
        // Writes the two extras that getDataFromIntent reads back.
        Intent intent = new Intent(context, ScenicActivity_1.class);
        intent.putExtra(EXTRA_SCENIC_ID, scenicId);
        intent.putExtra(EXTRA_PARENT_ID, parentId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released first, while the activity is still intact.
        mScenicPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When this activity is the only one in the stack, going back opens MainTabActivity before
        // finishing, so the user lands on the main tabs instead of leaving the app; the title back
        // button goes through here too.
        if(1 == OsUtils.getActivityStackCount(this)){
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }else {
            super.onBackPressed();
        }
    }
}
