/*
 * Shows one hotel product on three swipeable pages, product, details and comments, with a popup
 * menu for favouriting and sharing. onCreate reads the product id either from a promotion
 * deep-link URI or from explicit extras, then builds the views and asks the presenter to load the
 * detail for that id. The IHotelFrameView methods switch between the loading, error and content
 * views, and setHotelInfoDetail builds the three fragments and the pager adapter. The fields
 * productId, mParentId and isFromWeb are set once from the intent and are then shared by the
 * loading, favourite and statistics calls. Back presses unwind in steps: first the detail
 * fragment's bottom view, then page 0, then finishing.
 */
package com.sollavex.app.product.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollavex.app.BaseWorkerFragmentActivity;
import com.sollavex.app.MainTabActivity;
import com.sollavex.app.R;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.common.OsUtils;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.product.presenter.HotelFramePresenter;
import com.sollavex.app.product.presenter.IHotelFramePresenter;
import com.sollavex.app.product.presenter.IHotelFrameView;
import com.sollavex.app.product.view.fragment.CommentFragment;
import com.sollavex.app.product.view.fragment.ProductDetailFragment;
import com.sollavex.app.product.view.fragment.ProductPictureFragment;
import com.sollavex.app.product.widget.PagerIndicator;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.NewLoadingView;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailActivity extends BaseWorkerFragmentActivity implements View.OnClickListener, IHotelFrameView, ProductDetailFragment.OnCallBack {

    /**
     * Used by gotoLoginActivity; when that request returns, onActivityResult checks login state
     * rather than the result code.
     */
    public static final int REQUEST_CODE_LOGIN = 2457;

    /**
     * These keys are written by startActivity and read back in getDataFromIntent. EXTRA_PARENT_ID
     * is always written, while the other keys are written only when a value is present.
     */
    private static final String EXTRA_PRODUCT = "extra_product";
    private static final String EXTRA_PRODUCT_ID = "extra_product_id";
    private static final String EXTRA_PRODUCT_LINK_ID = "extra_product_link_id";
    private static final String EXTRA_PRODUCT_IDENTITY = "extra_product_identity";
    private static final String EXTRA_PARENT_ID = "parent_id"; //来源id
    private PopupWindow mRightMenu;
    private ImageView mFactorImg;
    private TextView mFactorTxt;
    private ImageView mShareImg;
    private TextView mShareTxt;
    private long mParentId; //来源id
    private ImageView mMenuImg;
    private PagerIndicator mPagerIndicator;
    private View mMenuView;
    private ProductDetailFragment mDetailFragment;
    private CommentFragment commentFragment;
    private ProductPictureFragment mProductPictureFragMent;
    private List<Fragment> mFragments = new ArrayList<>();
    private ImageView mBackImg;
    private LinearLayout mTipLayout;
    private TextView mErrorTxt;
    private NewLoadingView mLoadingBar;
    private LinearLayout mEmptyLayout;
    private ImageView mEmptyImg;
    private TextView mEmptyTxt;
    private ViewPager mFragmentPager;
    private IHotelFramePresenter mPresenter;
    private long productId;
    private long linkId;
    private String identity;
    /**
     * Holds the time in milliseconds when the popup was last dismissed, or 0 if it never was. Taps
     * on the menu icon within 500 ms of a dismiss are ignored, so a tap outside the popup that
     * lands on the icon closes it without reopening it.
     */
    private long offsetTimeBetweenShowAndHide = 0;
    private HotelInfoDetail_V42 mHotelInfo;
    private int mCurrentPosition = 0; //viewpager 当前fragment的position
    /**
     * The order must match the order in which setHotelInfoDetail adds fragments: detail, picture,
     * then comment.
     */
    private final String[] INDICATOR_TITLES = new String[]{"产品", "详情", "评价"};
    private ProductInfo_V42.ProductData productData;

    //是否app外部跳转
    private boolean isFromWeb;
    /**
     * The result for this request is forwarded to the detail fragment only on RESULT_OK.
     */
    private static final int REQUEST_CODE_DATE_OF_TRAVEL = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_detail);
        // This must run before bindData, because bindData loads the detail for the productId set
        // here.
        getDataFromIntent(getIntent());
        initView();
        bindData();
        setListener();
    }

    /**
     * Takes one of two paths. The promotion action reads the URI, and an empty action reads
     * explicit extras. Any other non-empty action reads nothing, so productId and linkId stay at
     * 0.
     */
    private void getDataFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if ("android.intent.action.view.promotion".equals(action)) {
                Uri uri = intent.getData();
                isFromWeb = true;
                if (uri != null) {
                    try {
                        // For example, the path "/123&456" becomes "123&456", which gives
                        // productId 123 and linkId 456. The path "/123" gives productId 123 and
                        // leaves linkId at 0.
                        String uriPath = uri.getPath().substring(1);//去除第一个字符：/
                        if (uriPath.indexOf("&") > -1) {
                            String[] pushArray = uriPath.split("&");
                            productId = Long.parseLong(pushArray[0]);
                            linkId = Long.parseLong(pushArray[1]);
                        } else {
                            productId = Long.valueOf(uriPath);
                        }
                    } catch (Exception e) {
                        productId = -1;
                        linkId = -1;
                    }
                }
                productData = (ProductInfo_V42.ProductData) intent.getSerializableExtra("item");
                // When no "item" extra is present but the authority is "activityid" or "activity",
                // an empty ProductData is created, so productData is non-null.
                if (productData == null && uri != null && ("activityid".equals(uri.getAuthority()) || "activity".equals(uri.getAuthority()))) {
                    productData = new ProductInfo_V42.ProductData();
                }
            }
        } else {
            isFromWeb = false;
            // The product extra must hold a non-null ProductData, because its getters are called
            // directly. Explicit id extras read after it override the ids it supplies.
            if (intent.hasExtra(EXTRA_PRODUCT)) {
                productData = (ProductInfo_V42.ProductData) intent.getSerializableExtra(EXTRA_PRODUCT);
                productId = productData.getProductId();
                linkId = productData.getChannelLinkId();
            }
            if (intent.hasExtra(EXTRA_PRODUCT_ID)) {
                productId = intent.getLongExtra(EXTRA_PRODUCT_ID, 0);
            }
            if (intent.hasExtra(EXTRA_PRODUCT_LINK_ID)) {
                linkId = intent.getLongExtra(EXTRA_PRODUCT_LINK_ID, 0);
            }
            if (intent.hasExtra(EXTRA_PRODUCT_IDENTITY)) {
                identity = intent.getStringExtra(EXTRA_PRODUCT_IDENTITY);
            }
            //来源id
            if (intent.hasExtra(EXTRA_PARENT_ID)) {
                mParentId = intent.getLongExtra(EXTRA_PARENT_ID, 0);
            }
        }

    }

    private void initView() {
        mMenuImg = (ImageView) findViewById(R.id.img_menu);
        mPagerIndicator = (PagerIndicator) findViewById(R.id.indicator_title);
        mTipLayout = (LinearLayout) findViewById(R.id.layout_tip);
        mErrorTxt = (TextView) findViewById(R.id.empty_bad_network);
        mLoadingBar = (NewLoadingView) findViewById(R.id.loading_view);
        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_badnet);
        mEmptyImg = (ImageView) findViewById(R.id.emptyImg);
        mEmptyTxt = (TextView) findViewById(R.id.emptyText);
        mBackImg = (ImageView) findViewById(R.id.title_back);
        mFragmentPager = (ViewPager) findViewById(R.id.pager_hotel_detail);
        initRightMenu();
    }

    /**
     * The popup is non-focusable and outside-touchable, and it is given a transparent background
     * drawable. Outside touches dismiss a PopupWindow only when it has a background.
     */
    private void initRightMenu() {
        mMenuView = View.inflate(this, R.layout.layout_right_menu, null);
        mFactorImg = (ImageView) mMenuView.findViewById(R.id.img_collect);
        mFactorTxt = (TextView) mMenuView.findViewById(R.id.txt_collect);
        mShareImg = (ImageView) mMenuView.findViewById(R.id.img_share);
        mShareTxt = (TextView) mMenuView.findViewById(R.id.txt_share);
        mFactorImg.setOnClickListener(this);
        mFactorTxt.setOnClickListener(this);
        mShareImg.setOnClickListener(this);
        mShareTxt.setOnClickListener(this);
        mRightMenu = new PopupWindow(mMenuView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mRightMenu.setOutsideTouchable(true);
        mRightMenu.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mRightMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                offsetTimeBetweenShowAndHide = System.currentTimeMillis();
            }
        });
        mRightMenu.update();
    }

    /**
     * The presenter receives this activity as its view before the first request. The productId may
     * be 0 or -1 if the intent lacked a usable id.
     */
    private void bindData() {
        mPresenter = new HotelFramePresenter(this);
        mPresenter.onCreate(this);
        mPresenter.getHotelDetail(productId);
    }

    private void setListener() {
        mBackImg.setOnClickListener(this);
        mMenuImg.setOnClickListener(this);
        mEmptyImg.setOnClickListener(this);
        mEmptyTxt.setOnClickListener(this);
        mEmptyLayout.setOnClickListener(this);
        // Each tab logs a statistics event before switching pages. Normal entry passes mParentId
        // with a per-tab code (105, 106 or 107), while web entry always sends 5, 5, 105.
        mPagerIndicator.setOnItemClickListener(new PagerIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        if (isFromWeb) {
                            StatisticsClient.getInstance().onEvent(5, 5, 105, position, "" + productId);
                        } else {
                            StatisticsClient.getInstance().onEvent(48, mParentId, 105, position, "" + productId);
                        }
                        UmengUtils.onEvent(HotelDetailActivity.this, "Click_TopNavigation_Product");
                        break;
                    case 1:
                        if (isFromWeb) {
                            StatisticsClient.getInstance().onEvent(5, 5, 105, position, "" + productId);
                        } else {
                            StatisticsClient.getInstance().onEvent(48, mParentId, 106, position, "" + productId);
                        }
                        UmengUtils.onEvent(HotelDetailActivity.this, "Click_TopNavigation_Details");
                        break;
                    case 2:
                        if (isFromWeb) {
                            StatisticsClient.getInstance().onEvent(5, 5, 105, position, "" + productId);
                        } else {
                            StatisticsClient.getInstance().onEvent(48, mParentId, 107, position, "" + productId);
                        }
                        UmengUtils.onEvent(HotelDetailActivity.this, "Click_TopNavigation_Evaluation");
                        break;
                }
                mFragmentPager.setCurrentItem(position);
            }
        });
        mFragmentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This keeps the indicator underline in step with the pager's partial scroll
                // offset.
                mPagerIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        UmengUtils.onEvent(HotelDetailActivity.this, "Slide_TopNavigation_Product");
                        break;
                    case 1:
                        UmengUtils.onEvent(HotelDetailActivity.this, "Slide_TopNavigation_Details");
                        break;
                    case 2:
                        UmengUtils.onEvent(HotelDetailActivity.this, "Slide_TopNavigation_Evaluation");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 启动酒店详情
     */
    private static void startActivity(Context context, ProductInfo_V42.ProductData productData, long productId, long linkId, String identity, long parentId) {
        // A value of -1 for an id or an empty identity means "absent", so that extra is skipped.
        // The intent carries no action, so getDataFromIntent takes the extras branch.
        Intent intent = new Intent(context, HotelDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        Bundle data = new Bundle();
        if (productData != null) {
            data.putSerializable(EXTRA_PRODUCT, productData);
        }
        if (-1 != productId) {
            data.putLong(EXTRA_PRODUCT_ID, productId);
        }
        if (-1 != linkId) {
            data.putLong(EXTRA_PRODUCT_LINK_ID, linkId);
        }
        if (!TextUtils.isEmpty(identity)) {
            data.putString(EXTRA_PRODUCT_IDENTITY, identity);
        }
        intent.putExtra(EXTRA_PARENT_ID, parentId);
        intent.putExtras(data);
        context.startActivity(intent);
    }


    /**
     * 跳转酒店详情页 参数 pdt
     *
     * @param context
     * @param productData
     */
    public static void startActivityWithProduct(Context context, ProductInfo_V42.ProductData productData, long parentId) {
        // The ids are passed as -1, so productId and linkId come from productData.getProductId and
        // getChannelLinkId.
        startActivity(context, productData, -1, -1, "", parentId);
    }

    /**
     * 跳转酒店详情页 参数pid
     *
     * @param context
     * @param productId 产品id
     * @param linkId    linkId
     */
    public static void startActivityWithSingleID(Context context, long productId, long linkId, long parentId) {
        // No product data is sent, so productData stays null in the new activity.
        startActivity(context, null, productId, linkId, "", parentId);
    }

    /**
     * 跳转酒店详情页 参数ticket
     *
     * @param context
     * @param productId 产品id
     * @param linkId    linkid
     * @param identity  ticket
     */
    public static void startActivityWithIdentity(Context context, long productId, long linkId, String identity, long parentId) {
        startActivity(context, null, productId, linkId, identity, parentId);
    }

    @Override
    public void showLoadingBar() {
        mLoadingBar.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);

    }

    @Override
    public void hideLoadingBar() {
        mLoadingBar.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mEmptyImg.setVisibility(View.GONE);
        mEmptyTxt.setVisibility(View.GONE);
    }

    @Override
    public void showHotelView() {

    }

    /**
     * Shows the retry view. A tap on its image, text or layout calls getHotelDetail again from
     * onClick.
     */
    @Override
    public void setTimeOutInfo() {
        showToast(R.string.network_error_hints_text);
        mLoadingBar.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mEmptyTxt.setVisibility(View.VISIBLE);
        mEmptyImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNetworkErrorInfo(String errorMessage) {
        showToast(R.string.network_error_hints_text);
        mLoadingBar.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mEmptyTxt.setVisibility(View.VISIBLE);
        mEmptyImg.setVisibility(View.VISIBLE);
        // An empty message leaves the text previously in mErrorTxt unchanged.
        if (!TextUtils.isEmpty(errorMessage)) {
            mErrorTxt.setText(errorMessage);
        }
    }

    @Override
    public void setHotelInfoDetail(HotelInfoDetail_V42 hotelInfo) {
        // Builds a new fragment list on each call. Three fragments are added in the order of
        // INDICATOR_TITLES.
        mTipLayout.setVisibility(View.GONE);
        mHotelInfo = hotelInfo;
        // With three pages, a limit of 2 keeps every page alive while any one of them is shown.
        mFragmentPager.setOffscreenPageLimit(2);
        mFragments = new ArrayList<Fragment>();
        mPagerIndicator.setTitles(INDICATOR_TITLES);
        mDetailFragment = new ProductDetailFragment();
        mDetailFragment.setHotelInfo(hotelInfo, identity, mParentId, isFromWeb);
        mDetailFragment.setOnCallBack(this);
        mFragments.add(mDetailFragment);

        mProductPictureFragMent = new ProductPictureFragment();
        // The picture page skips the first five images. With 8 images it gets items 5 to 7, and
        // with 5 or fewer it gets null. A null or empty list means setImageList is not called at
        // all.
        if (hotelInfo.getImageList() != null && !hotelInfo.getImageList().isEmpty()) {
            if (hotelInfo.getImageList().size() > 5) {
                mProductPictureFragMent.setImageList(hotelInfo.getImageList().subList(5, hotelInfo.getImageList().size()));
            } else {
                mProductPictureFragMent.setImageList(null);
            }
        }


        mProductPictureFragMent.setContent(hotelInfo.getRecommendTripStr());

        mFragments.add(mProductPictureFragMent);

        commentFragment = new CommentFragment();
        commentFragment.setProductId(hotelInfo.getProductId());
        mFragments.add(commentFragment);

        mFragmentPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            // Returning null means the adapter writes no fragment state into the pager's saved
            // state.
            @Override
            public Parcelable saveState() {
                return null;
            }
        });

        // Tracks the selected page so that onBackPressed knows whether to return to page 0.
        mFragmentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Toggles the popup, which drops down anchored below the menu icon.
     */
    @Override
    public void showRightMenu() {
        if (mRightMenu != null) {
            if (!mRightMenu.isShowing()) {
                mRightMenu.showAsDropDown(mMenuImg);
            } else {
                mRightMenu.dismiss();
            }
        }
    }

    @Override
    public void hideRightMenu() {
        if (mRightMenu != null && mRightMenu.isShowing()) {
            mRightMenu.dismiss();
        }
    }

    @Override
    public boolean isProductFactor() {
        // The favourite state is kept only as the selected flag of the icon, which
        // setProductFactor sets.
        return mFactorImg.isSelected();
    }

    @Override
    public void setProductFactor(boolean factor) {
        mFactorImg.setSelected(factor);
        if (factor) {
            mFactorImg.setImageResource(R.drawable.nav_bar_favourited_icon);
        } else {
            mFactorImg.setImageResource(R.drawable.nav_bar_favourite_icon);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_collect:
            case R.id.txt_collect:
                // The text view logs an extra Umeng event that the image does not, and both then
                // share the same favourite path.
                if (v.getId() == R.id.txt_collect) {
                    UmengUtils.onEvent(this, "Click_TopNavigation_Fold_ Collection");
                }
                if (isFromWeb) {
                    StatisticsClient.getInstance().onEvent(5, 5, 105, 0, "" + productId);
                } else {
                    StatisticsClient.getInstance().onEvent(48, mParentId, 93, 0, "" + productId);
                }
                mPresenter.factor(productId);
                hideRightMenu();

                break;
            case R.id.img_share:
            case R.id.txt_share:
                if (v.getId() == R.id.txt_share) {
                    UmengUtils.onEvent(this, "Click_TopNavigation_Fold_ Share");
                }
                // The share request is sent before the statistics event and before the menu is
                // hidden.
                mPresenter.share();
                if (isFromWeb) {
                    StatisticsClient.getInstance().onEvent(5, 5, 105, 0, "" + productId);
                } else {
                    StatisticsClient.getInstance().onEvent(48, mParentId, 91, 0, "" + productId);
                }
                hideRightMenu();
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.emptyImg:
            case R.id.emptyText:
            case R.id.empty_badnet:
                mPresenter.getHotelDetail(productId);
                break;
            case R.id.img_menu:
                // The menu stays closed until setHotelInfoDetail has stored the hotel info.
                if (null == mHotelInfo) {
                    return;
                }

                // This is the 500 ms guard against the dismiss-then-reopen case described at
                // offsetTimeBetweenShowAndHide.
                if (offsetTimeBetweenShowAndHide > 0
                        && (System.currentTimeMillis() - offsetTimeBetweenShowAndHide) < 500) {

                    return;
                }
                UmengUtils.onEvent(this, "Click_TopNavigation_Fold");
                if (mRightMenu.isShowing()) {
                    hideRightMenu();
                } else {
                    showRightMenu();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DATE_OF_TRAVEL) {
            if (resultCode == RESULT_OK) {
                if (mDetailFragment != null) {
                    mDetailFragment.onResultFromDateOfTravel(data);
                }
            }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("pager_position")) {
                    if (mDetailFragment != null) {
                        mDetailFragment.onChangeViewPager(data.getIntExtra("pager_position", 0));
                    }
                }
            } else if (-1000 == resultCode) { //跳转到详情页面
                if (mDetailFragment != null) {
                    mDetailFragment.onChangeViewPager(data.getIntExtra("pager_position", 0));
                    changeTab(1);
                }
            }
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            // Only the login state is checked, so the comment fragment is notified whenever the
            // user is logged in, whatever the result code.
            if (UserInfoOperation.getInstance().isLogin()) {
                if (commentFragment != null) {
                    commentFragment.notifySetGoodAction();
                }
            }

        }
    }

    public void gotoLoginActivity() {
        Intent intent = new Intent(this, LoginActivity_v1.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    private void startMyTabActivity() {
        // Opens the main tab screen only when OsUtils counts this activity as the only one in the
        // stack, so that finishing does not leave the task empty.
        if (OsUtils.getActivityStackCount(this) == 1) {
            Intent start = new Intent(this, MainTabActivity.class);
            start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(start);
        }
    }

    @Override
    public void onBackPressed() {
        hideRightMenu();
        // First step: an open bottom view in the detail fragment is closed. Second step: any page
        // other than 0 returns to page 0. Only on page 0 does the activity finish.
        if (mDetailFragment != null && mDetailFragment.isBottomViewShow()) {
            mDetailFragment.dropDown();
        } else {
            if (mCurrentPosition != 0) {
                mCurrentPosition = 0;
                // The pager has children only after the adapter has been set, which happens in
                // setHotelInfoDetail.
                if (mFragmentPager.getChildCount() > 0) {
                    mFragmentPager.setCurrentItem(mCurrentPosition);
                }
            } else {
                startMyTabActivity();
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        if (mDetailFragment != null) {
            // The detail fragment is paused before super.onPause runs.
            mDetailFragment.pause();
        }


        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.setShowFlag(true);
        // The favourite state is queried again on every resume, so the icon reflects changes made
        // elsewhere, for example after logging in.
        mPresenter.getFactorState(productId);
        if (mDetailFragment != null) {
            mDetailFragment.resume();
        }

    }


    @Override
    protected void onDestroy() {
        // The presenter is torn down and the popup is dismissed before super.onDestroy, so no
        // popup window stays attached to the destroyed activity.
        mPresenter.onDestory();
        hideRightMenu();
        if (mDetailFragment != null) {
            mDetailFragment.destroy();
        }
        if (commentFragment != null) {
            commentFragment.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void changeTab(int currentItem) {
        mFragmentPager.setCurrentItem(currentItem);
    }
}
