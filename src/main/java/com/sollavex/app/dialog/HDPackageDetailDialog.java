/*
 * Shows the details of one package in a centred dialog: an image pager with radio-button page
 * dots, the package name, a bed and room-size line, an HTML description in a WebView, the
 * facilities, and a starting price. The constructor only stores the item. onCreate sets the layout
 * and runs onInitView, which sizes the window, finds the views, fills them through bindData and
 * then wires the click listeners. A click on most parts of the dialog closes it. Only the booking
 * button also hands the item to the onCallBack, and the pager reports swipes and touches as
 * analytics events.
 */
package com.sollavex.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.adapter.DetailFaciliteAdapter;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.entity.detial.ComboItem_V42;
import com.sollavex.app.product.view.adapter.PackageInfoPicAdapter;
import com.sollavex.app.widget.DetailFaciliteViewGroup;

import java.util.ArrayList;
import java.util.List;

/***
 * 套餐详情二级界面
 * */
public class HDPackageDetailDialog extends Dialog implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView mTitle;
    private TextView mSizeDescTxt;
    private PackageInfoPicAdapter mAdapter;
    private ViewPager mImagePager;
    private WebView mWebView;
    private RelativeLayout mPagerLayout;
    private RadioGroup mIndicatorGroup;
    private Button bookingBtn;
    private ImageView mCloseImg;
    private TextView priceTxt;
    private Context mContext;
    private DetailFaciliteViewGroup mFacilite;
    private List<RadioButton> mIndicatorLists;
    private ComboItem_V42 mComboItem;
    /**
     * Keeps its own copy of the images given to setViewList, cleared and refilled there, and this
     * list is what the pager adapter is built on.
     */
    private List<ComboItem_V42.ImageEntity> mImageList = new ArrayList<ComboItem_V42.ImageEntity>();
    private onCallBack mOnCallBack;
    private int mImageHeight = 0;

    /**
     * Opens a paragraph and a list item; getLimitTime appends the dates and closes both tags.
     */
    private static final String LIMIT_TIME_TITLE_HTML = "<p><span style=\"color:#ff9000;\">【使用期限】</span></p><p><li>";
    /**
     * Wrapped around the description HTML by bindData, with the closing body tag, to set font
     * size, text colour, list indent and a cap on image width.
     */
    private static final String STYLE_CSS_START_DESC = "<head><style>body{font-size:0.9em;color:#7f7469}ul{padding-left:1.1em} ul li{text-decoration: none;list-style-type:disc; padding:0; margin:0;}img{max-width: 90%;text-align: center;}</style></head>";
    private static final String STYLE_CSS_END = "</body>";
    private static final int MAX_WEB_HEIGHT = 300;

    /**
     * When true, getMinPrice drops the trailing suffix character from the price text.
     */
    private boolean mIsSelectDate;

    public HDPackageDetailDialog(Context context, ComboItem_V42 item, boolean isSelectDate) {
        super(context, R.style.dialog_style);
        mContext = context;
        mComboItem = item;
        mIsSelectDate = isSelectDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before onInitView, because every findViewById there reads from
        // it.
        setContentView(R.layout.package_detail_dialog);
        onInitView();
    }

    public void setCallBack(onCallBack callBack) {
        this.mOnCallBack = callBack;
    }

    private void onInitView() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // measureDialog reads mComboItem's images, which is fine because the constructor has
        // already stored the item.
        measureDialog();
        mTitle = (TextView) findViewById(R.id.title);
        mSizeDescTxt = (TextView) findViewById(R.id.txt_size);
        mWebView = (WebView) findViewById(R.id.wv_desc);
        mPagerLayout = (RelativeLayout) findViewById(R.id.layout_pager);
        mImagePager = (ViewPager) findViewById(R.id.pager_image);
        mIndicatorGroup = (RadioGroup) findViewById(R.id.group_indicator);
        mCloseImg = (ImageView) findViewById(R.id.img_dialog_close);
        bookingBtn = (Button) findViewById(R.id.booking);
        priceTxt = (TextView) findViewById(R.id.price);
        // bindData must come after the views are found, and before setListener, because
        // setViewList inside it creates mAdapter, which setListener checks for.
        bindData();
        // This listener only logs an analytics event for each page change; the dialog itself is
        // added as a second listener in setViewList to move the page dots.
        mImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                UmengUtils.onEvent(getContext(), "Slide_PackageFloating_Pictures");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
        mCloseImg.setOnClickListener(this);
        bookingBtn.setOnClickListener(this);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UmengUtils.onEvent(getContext(), "Slide_PackageFloating");
                // Returning false leaves the touch unconsumed, so the WebView still scrolls while
                // the event is logged.
                return false;
            }
        });
        setListener();

    }

    /**
     * Each view registered here shares onClick, so tapping any of them closes the dialog.
     */
    private void setListener() {
        mTitle.setOnClickListener(this);
        mSizeDescTxt.setOnClickListener(this);
        mPagerLayout.setOnClickListener(this);
        mIndicatorGroup.setOnClickListener(this);
        findViewById(R.id.layout_title).setOnClickListener(this);
        findViewById(R.id.txt_package_title).setOnClickListener(this);
        // mAdapter is null when the item has no images, because setViewList then never creates it.
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new PackageInfoPicAdapter.onItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    dismiss();
                }
            });
        }
    }


    private void bindData() {
        //  图片
        setViewList(mComboItem.getItemImages());
        // 套餐名称
        if (TextUtils.isEmpty(mComboItem.getPackageName())) {
            mTitle.setText("");
        } else {
            mTitle.setText(mComboItem.getPackageName());
        }
        // 床位等描述
        setBedSizesc();
        // 详情
        StringBuilder html = getLimitTime();
        // The description follows the limit-time block, which may be empty, so the HTML can hold
        // only the dates, only the description, both, or nothing.
        if (!TextUtils.isEmpty(mComboItem.getOuterDescription())) {
            html.append(mComboItem.getOuterDescription());
        }
        // With a null base URL the HTML is loaded as a string; the CSS head goes in front and a
        // closing body tag at the end.
        mWebView.loadDataWithBaseURL(null, STYLE_CSS_START_DESC + html + STYLE_CSS_END, "text/html", "UTF-8", null);

        //设施
        if (mComboItem.getServiceFacilities() != null && !mComboItem.getServiceFacilities().isEmpty()) {
            // The facilities section is only made visible when the list is non-empty; otherwise it
            // keeps the visibility set in the layout.
            findViewById(R.id.all_facilites).setVisibility(View.VISIBLE);
            mFacilite = (DetailFaciliteViewGroup) findViewById(R.id.facilite_container);
            mFacilite.setAdapter(new DetailFaciliteAdapter(mContext, mComboItem.getServiceFacilities()));
        }
        // 价格
        priceTxt.setText(getMinPrice(mComboItem, mIsSelectDate));

        // Free-booking items relabel the booking button with the purchase string.
        if (mComboItem.getIsFreeBooking()) {
            bookingBtn.setText(mContext.getResources().getString(R.string.purchase));
        }
    }

    private void setBedSizesc() {
        if (mComboItem != null) {
            StringBuilder builder = new StringBuilder();
            String bedTypeName = mComboItem.getBedTypeName();
            String bedSize = mComboItem.getBedSize();
            String roomArea = mComboItem.getRoomArea();
            builder.append(bedTypeName).append(": ").append(bedSize).append("\t\t\t").append("房间面积(m²): ").append(roomArea);
            mSizeDescTxt.setText(builder.toString());
            // The line is built first and then hidden if any of the three values is empty or is
            // the literal text "null", so it only shows when all three are present.
            if (TextUtils.isEmpty(bedTypeName) || TextUtils.isEmpty(bedSize) || TextUtils.isEmpty(roomArea) || "null".equals(bedTypeName) || "null".equals(bedSize) || "null".equals(roomArea)) {
                mSizeDescTxt.setVisibility(View.GONE);
            } else {
                mSizeDescTxt.setVisibility(View.VISIBLE);
            }
        }
    }


    private void measureDialog() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        float space_16dp = getContext().getResources().getDimension(R.dimen.normal_dp16);
        int space_value = (int) (2 * space_16dp);
        // The dialog is the display width minus 16dp on each side. Its height is 85% of the
        // display when there are images, or 9/13 of it without them: on a 1920px display that
        // gives 1632px or 1920*9/13 = 1329px with integer division.
        params.width = UIHelper.getDisplayWidth(mContext) - space_value;
        if (mComboItem.getItemImages() != null && !mComboItem.getItemImages().isEmpty()) {
            params.height = (int) (0.85f * UIHelper.getDisplayHeight(mContext));
        } else {
            params.height = UIHelper.getDisplayHeight(mContext) * 9 / 13;
        }
        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_style);
    }


    /**
     * Gives the pager the same side margins as the dialog and a 164:105 aspect ratio.
     */
    private final void calculateCoverWH(Context context) {
        final int[] result = new int[2];
        int width_value = 164;
        int height_value = 105;

        int screen_width = UIHelper.getDisplayWidth(context);
        float space_16dp = context.getResources().getDimension(R.dimen.normal_dp16);
        int space_value = (int) (2 * space_16dp);

        result[0] = screen_width - space_value;
        // Integer math, width first: with a 1080px screen and 48px for 16dp, the width is 1080-96
        // = 984 and the height is 984*105/164 = 630.
        result[1] = (result[0]) * height_value / width_value;

        ViewGroup.LayoutParams par = mImagePager.getLayoutParams();
        par.width = result[0];
        par.height = result[1];
        mImageHeight = result[1];
        // requestLayout makes the pager apply the new width and height set in its layout params.
        mImagePager.requestLayout();
    }


    /**
     * A null or empty list hides the whole pager area. Otherwise the pager is sized, given its own
     * copy of the images and its page dots, and this dialog starts listening for page changes.
     */
    public void setViewList(List<ComboItem_V42.ImageEntity> imageList) {
        if (imageList != null && !imageList.isEmpty()) {
            calculateCoverWH(getContext());
            mImageList.clear();
            mImageList.addAll(imageList);
            mPagerLayout.setVisibility(View.VISIBLE);
            mAdapter = new PackageInfoPicAdapter(getContext(), mImageList);
            mImagePager.setAdapter(mAdapter);
            mImagePager.addOnPageChangeListener(this);
            generateRadioButton(imageList);
        } else {
            mPagerLayout.setVisibility(View.GONE);
        }
    }

    private void generateRadioButton(List<ComboItem_V42.ImageEntity> imageList) {
        // A single image gets no dots, and onPageSelected's child-count check then skips the dot
        // update.
        if (imageList.size() != 1) {
            mIndicatorLists = new ArrayList<RadioButton>();
            for (int i = 0; i < imageList.size(); i++) {
                RadioButton radioButton = new RadioButton(getContext());
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = 3;
                lp.leftMargin = 3;
                radioButton.setLayoutParams(lp);
                radioButton.setButtonDrawable(R.drawable.banner_radio_selector);
                mIndicatorLists.add(radioButton);
                mIndicatorGroup.addView(radioButton);
            }
            ((RadioButton) mIndicatorGroup.getChildAt(0)).setChecked(true);
        }
    }

    private StringBuilder getLimitTime() {
        StringBuilder limitTime = new StringBuilder();
        if (mComboItem.getIsFreeBooking()) {
            String startDate = mComboItem.getFreeBookingStartDate();
            String endDate = mComboItem.getFreeBookingEndDate();
            // The dates are only shown when the item is free-booking and both dates are present.
            // The result is "start-end" in one list item; in any other case the builder is
            // returned empty.
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                limitTime.append(LIMIT_TIME_TITLE_HTML);
                if (!TextUtils.isEmpty(startDate)) {
                    limitTime.append(startDate);
                }
                if (!TextUtils.isEmpty(endDate)) {
                    limitTime.append("-" + endDate);
                }
                limitTime.append("</li></p>");
            }
        }
        return limitTime;
    }

    private SpannableStringBuilder getMinPrice(ComboItem_V42 info, boolean isSelectDate) {
        // The formatted price string gets a one-character suffix; every span below is counted from
        // the ends of this string.
        String price = mContext.getString(R.string.comfirm_price, StringUtils.floatToString(info.getMiniPrice())) + "起";
        SpannableStringBuilder sb = new SpannableStringBuilder(price);
        //字体颜色
        sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.btnp_50)), price.length() - 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 字体大小
        sb.setSpan(new AbsoluteSizeSpan(14, true), price.length() - 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first character is set to 22sp, the last (the suffix) to 14sp in its own colour, and
        // the characters from index 2 up to the suffix are bold.
        sb.setSpan(new AbsoluteSizeSpan(22, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        sb.setSpan(span, 2, price.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Deleting the last character removes the suffix text when a date is already selected, so
        // only the styled price remains.
        if (isSelectDate) {
            sb.delete(price.length() - 1, price.length());
        }
        return sb;
    }

    @Override
    public void onClick(View v) {
        // Dismisses on every click, so booking calls onBook after the dialog has already been told
        // to close.
        this.dismiss();
        if (v.getId() == R.id.booking) {
            if (mOnCallBack != null) {
                mOnCallBack.onBook(mComboItem);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checks the dot whose index matches the page, so the RadioGroup keeps only that dot
        // checked. The guard skips this when no dots were made.
        if (mIndicatorGroup != null && mIndicatorGroup.getChildCount() > 0) {
            ((RadioButton) mIndicatorGroup.getChildAt(position)).setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Implemented by the caller to receive the item when the booking button is pressed.
     */
    public interface onCallBack {
        void onBook(ComboItem_V42 comboItem_V42);
    }
}
