/*
 * Shows the payment screen for one order: price breakdown, remaining-time tips, earnable points
 * and a list of pay methods. Callers launch it through startPaymentActivity. onCreate binds the
 * widgets and hands the intent extras to PaymentPresenter, which then drives the screen through
 * the IPaymentView callbacks. Those callbacks switch between the loading, bad-network and
 * main-content states, fill the breakdown containers and show dialogs. Clicks, back presses and
 * pay-plugin results go back to the presenter. The only state the activity owns itself is the
 * collapse flag and the animation flag of the detail panel.
 */
package com.sollavex.app.booking.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.R;
import com.sollavex.app.adapter.SimpleAnimationListener;
import com.sollavex.app.booking.presenter.PaymentPresenter;
import com.sollavex.app.booking.widget.PayListView;
import com.sollavex.app.common.Animations;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.entity.PayType;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.CustomDialog;
import com.sollavex.app.widget.KeyValueItemView;
import com.sollavex.model.entity.booking.OrderViewInfo;

import java.util.List;

/**
 * 订单支付界面
 */
public class PaymentActivity extends BaseFragmentActivity implements IPaymentView,
        View.OnClickListener {

    /**
     * 跳转到当前页面的类型
     */
    public static final String EXTRA_FROM = "from";
    /**
     * 从订单列表页进入
     */
    public static final int FROM_ORDERLIST = 2;
    /**
     * 从订单填写页进入
     */
    public static final int FROM_BOOKING = 1;
    /**
     * 积分
     */
    public static final String EXTRA_POINT = "point";
    /**
     * Like EXTRA_POINT and EXTRA_PHONE, this extra is only put by startPaymentActivity when an
     * OrderViewInfo is supplied; otherwise onCreate reads its default.
     */
    public static final String EXTRA_PAYPRICE = "payprice";
    public static final String EXTRA_PHONE = "phone";
    /**
     * 当前的订单号
     */
    public static final String EXTRA_ORDERNO = "orderNo";
    private TextView mTvFinalPrice;
    private KeyValueItemView mTvTotalPrice;
    private TextView mTvRemainTime;
    private TextView mTvWarmTip;
    private PayListView mWgPayView;
    private TextView mTvService;
    private Button mBtnConfirm;
    private YCFProgressDialog mNetLoadingDialog;
    private ScrollView mMainContainerView;
    private View mLoadingView;
    private View mBadNetView;
    private LinearLayout mLinCombo;
    private LinearLayout mLinChoice;
    private LinearLayout mLinContinute;
    private LinearLayout mLinAdd;
    private LinearLayout mVPanel;
    private TextView mTvProductName;
    private TextView mTvUseDate;
    private TextView mTvPointDesc;
    private TextView mBtnShowDetail;
    private TextView mTvTopTip;
    private ImageView mIvArrow;
    /**
     * Hidden together with the warm tip and remaining-time text by hideTimeTips.
     */
    private LinearLayout mReaminTimeContainer;
    // 展开 收起
    private boolean mIsPlaying;
    /**
     * Starts true because the global-layout listener in initView collapses the panel with a
     * negative bottom margin as soon as it is first measured; didComboVisible flips it on each
     * toggle.
     */
    private boolean mIsPackagePanelHide = true;
    /**
     * 当前订单号
     */
    private String mOrderNo;
    /**
     * 业务逻辑处理
     */
    private PaymentPresenter mPresenter;

    /**
     * Widgets are looked up before the presenter is built and initData runs, so any view callback
     * the presenter makes during initData finds the fields already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initView();
        mPresenter = new PaymentPresenter(this, this);
        Intent intent = getIntent();
        mOrderNo = intent.getStringExtra(EXTRA_ORDERNO);
        if (intent != null) {
            // The defaults match the short startPaymentActivity overload: the entry type falls
            // back to FROM_ORDERLIST, points to 0 and price to 0. The OrderViewInfo extra is then
            // absent, so null is passed.
            mPresenter.initData(intent.getIntExtra(EXTRA_FROM, FROM_ORDERLIST),
                    (OrderViewInfo) intent.getSerializableExtra("OrderViewInfo"),
                    intent.getStringExtra(EXTRA_ORDERNO),
                    intent.getStringExtra(EXTRA_PHONE),
                    intent.getIntExtra(EXTRA_POINT, 0),
                    intent.getFloatExtra(EXTRA_PAYPRICE, 0F));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds, such as pending requests, once the activity is
        // gone.
        mPresenter.cancelAllResouce();
    }

    /**
     * The main, loading and bad-network views all start GONE, so nothing shows until the presenter
     * calls one of the three state methods.
     */
    private void initView() {
        ((TextView) findViewById(R.id.text_title)).setText(R.string.confirm_pay_text);
        findViewById(R.id.title_back).setOnClickListener(this);
        mTvService = (TextView) findViewById(R.id.tv_feekback);
        mTvService.setText(R.string.nbokk_title_right);
        mTvService.setVisibility(View.VISIBLE);
        mTvService.setOnClickListener(this);

        mReaminTimeContainer = (LinearLayout) findViewById(R.id.ll_remaintimecontainer);
        mTvTopTip = (TextView) findViewById(R.id.tv_toptip);
        mVPanel = (LinearLayout) findViewById(R.id.layout_panel);
        mLinCombo = (LinearLayout) findViewById(R.id.field_combo);
        mLinChoice = (LinearLayout) findViewById(R.id.field_choice);
        mLinContinute = (LinearLayout) findViewById(R.id.field_continute);
        mLinAdd = (LinearLayout) findViewById(R.id.field_add);

        mTvWarmTip = (TextView) findViewById(R.id.tv_warmtip);
        mTvRemainTime = (TextView) findViewById(R.id.tv_remaintime);
        mTvFinalPrice = (TextView) findViewById(R.id.tv_totalprice);// 应付总金额
        mTvTotalPrice = (KeyValueItemView) findViewById(R.id.acount); // 总金额

        mTvPointDesc = (TextView) findViewById(R.id.tv_point); // 积分描述
        mTvProductName = (TextView) findViewById(R.id.tv_productname);  // 产品名称
        mTvUseDate = (TextView) findViewById(R.id.tv_usedate);  // 使用日期
        mBtnShowDetail = (TextView) findViewById(R.id.btn_showdetail); // 详情

        mBtnConfirm = (Button) findViewById(R.id.confirm_btn); // 确认支付
        mBtnConfirm.setOnClickListener(this);
        mWgPayView = (PayListView) findViewById(R.id.wg_payview); // 支付方式列表

        mMainContainerView = (ScrollView) findViewById(R.id.sv_maincontentview); // 主布局
        mMainContainerView.setVisibility(View.GONE);

        mLoadingView = findViewById(R.id.loading_view); // 加载中布局
        mLoadingView.setVisibility(View.GONE);

        mBadNetView = findViewById(R.id.empty_badnet); // 网络未连接
        mBadNetView.setVisibility(View.GONE);
        mBadNetView.setOnClickListener(this);
        mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
        findViewById(R.id.rl_pkghead).setOnClickListener(this);
        // 布局完成后用负的底边距把详情面板收起
        final ViewTreeObserver panelObserver = mVPanel.getViewTreeObserver();
        // The panel height is unknown until the first layout pass. The listener keeps firing on
        // each layout until the height is positive. It then sets bottomMargin to minus that height
        // (e.g. 240px becomes -240) and unregisters itself so the collapse happens once.
        panelObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int viewHeight = mVPanel.getHeight();
                if (viewHeight > 0) {
                    ((ViewGroup.MarginLayoutParams) mVPanel.getLayoutParams()).bottomMargin = -viewHeight;
                    mVPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // The dialog cannot be dismissed by an outside touch. Whether it is showing decides what
        // onBackPressed cancels.
        mNetLoadingDialog = new YCFProgressDialog(this);
        mNetLoadingDialog.setMessage("请稍候...");
        mNetLoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 半包按项拆分展示
     *
     * @param packagename  半包名字
     * @param packageprice 半包金额
     * @param packagecount 半包数量
     * @param itemsize     子项数量
     * @param items        子项集合
     */
    @Override
    public void bindingComboViews(String packagename, float packageprice, int packagecount,
                                  int itemsize, List<OrderViewInfo.OrderViewItem> items) {
        // Each call appends one more package block to mLinCombo without clearing earlier ones.
        // Child 0 of the inflated layout is the header row, and the item rows are added after it.
        // itemsize must not exceed items.size(), or items.get throws.
        LinearLayout linPkg = (LinearLayout) View
                .inflate(PaymentActivity.this, R.layout.item_package_v42, null);
        // 资费信息
        KeyValueItemView vPkgTop = (KeyValueItemView) linPkg.getChildAt(0);
        vPkgTop.setMkey(packagename);
        vPkgTop.setmValue(getString(R.string.comfirm_pkg_key,
                StringUtils.floatToString(packageprice), packagecount));
        // 子项资费信息
        for (int j = 0; j < itemsize; j++) {
            OrderViewInfo.OrderViewItem item = items.get(j);
            View v = getItem(item);
            linPkg.addView(v);
        }
        mLinCombo.addView(linPkg);
    }

    /**
     * 可选套餐
     *
     * @param choiceitemsize 子项数量
     * @param packageChoice  可选套餐集合
     */
    @Override
    public void bindingChoiceViews(int choiceitemsize, List<OrderViewInfo.OrderViewPackage> packageChoice) {
        // The container is made visible even if every package is skipped below for having no
        // items.
        mLinChoice.setVisibility(View.VISIBLE);
        for (int i = 0; i < choiceitemsize; i++) {
            OrderViewInfo.OrderViewPackage pkg = packageChoice.get(i);
            List<OrderViewInfo.OrderViewItem> items = pkg.getOrderViewItems();
            int size = items.size();
            // Packages with an empty item list get no block at all, not even a header.
            if (size == 0) {
                continue;
            }
            LinearLayout linPkg = (LinearLayout) View.inflate(this, R.layout.item_package_v42,
                    null);
            // 资费信息
            KeyValueItemView vPkgTop = (KeyValueItemView) linPkg.getChildAt(0);
            vPkgTop.setMkey(pkg.getPackageName());
            vPkgTop.setmValue(getString(R.string.comfirm_pkg_key,
                    StringUtils.floatToString(pkg.getPackagePrice()), pkg.getPackageCount()));
            // 子项资费信息
            for (int j = 0; j < size; j++) {
                OrderViewInfo.OrderViewItem item = items.get(j);
                View v = getItem(item);
                linPkg.addView(v);
            }
            mLinChoice.addView(linPkg);
        }
    }

    /**
     * 绑定连住
     *
     * @param continutesize   连住数量
     * @param itemContinute   连住集合
     */
    @Override
    public void bindingContinuousViews(int continutesize, List<OrderViewInfo.OrderViewItem> itemContinute) {
        // 连住
        mLinContinute.setVisibility(View.VISIBLE);
        // Rows go straight into mLinContinute with no package header. The count must be within the
        // list size. Repeated calls append rather than replace; bindingAddViews behaves the same.
        for (int i = 0; i < continutesize; i++) {
            OrderViewInfo.OrderViewItem item = itemContinute.get(i);
            View v = getItem(item);
            mLinContinute.addView(v);
        }
    }

    /**
     * 加点
     *
     * @param addsize  加点数量
     * @param itemAdd  加点集合
     */
    @Override
    public void bindingAddViews(int addsize, List<OrderViewInfo.OrderViewItem> itemAdd) {
        // 加点
        mLinAdd.setVisibility(View.VISIBLE);
        for (int i = 0; i < addsize; i++) {
            OrderViewInfo.OrderViewItem item = itemAdd.get(i);
            View v = getItem(item);
            mLinAdd.addView(v);
        }
    }

    /**
     * 绑定支付总金额
     *
     * @param priceTitle  支付标题
     * @param price       支付金额
     */
    @Override
    public void bindFinalPrice(String priceTitle, float price) {
        // len_a marks where the title ends, and len_c marks the end of the whole text. The title
        // gets the t2_50 color and the currency sign plus amount get btnp_50. For a title of
        // length 4, span one covers 0..4 and span two covers 4 to the end.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(priceTitle);
        int len_a = stringBuilder.length();
        stringBuilder.append('¥');
        stringBuilder.append(StringUtils.floatToString(price));
        int len_c = stringBuilder.length();
        SpannableString spannableString = new SpannableString(stringBuilder.toString());
        ForegroundColorSpan span_balck = new ForegroundColorSpan(getResources()
                .getColor(R.color.t2_50));
        ForegroundColorSpan span_moreorg = new ForegroundColorSpan(getResources().getColor(
                R.color.btnp_50));
        spannableString.setSpan(span_balck, 0, len_a, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span_moreorg, len_a, len_c, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvFinalPrice.setText(spannableString);
    }

    @Override
    public void bindTotalPrice(String pricestr) {
        // Only sets the value side of the key-value row; the key comes from the layout.
        mTvTotalPrice.setmValue(pricestr);
    }

    /**
     * 向详情面板添加一项
     *
     * @param key
     * @param value
     */
    @Override
    public void addItemView2Panel(String key, String value) {
        // Rows are appended under whatever mVPanel already holds. The collapse margin was measured
        // once at first layout, so later rows change the panel height after that margin was fixed.
        KeyValueItemView item = (KeyValueItemView) View.inflate(this, R.layout.item_single_item,
                null);
        item.setMkey(key);
        item.setmValue(value);
        mVPanel.addView(item);
    }

    @Override
    public void setTitleName(String titleName) {
        mTvProductName.setText(titleName);
    }

    @Override
    public void setUseDate(String datestr) {
        mTvUseDate.setText(datestr);
    }

    @Override
    public void setUseDateVisibleStatus(int status) {
        // status is passed straight to setVisibility, so callers must use View.VISIBLE, INVISIBLE
        // or GONE.
        mTvUseDate.setVisibility(status);
    }

    @Override
    public void showLoadingDialog() {
        // The guard keeps a second show call from stacking on an already visible dialog.
        if (!mNetLoadingDialog.isShowing()) {
            mNetLoadingDialog.show();
        }
    }

    @Override
    public void dimissLoadingDialog() {
        // Safe to call when nothing is showing, so the presenter can dismiss on both success and
        // failure paths.
        if (mNetLoadingDialog != null && mNetLoadingDialog.isShowing()) {
            mNetLoadingDialog.dismiss();
        }
    }

    /**
     * 获取当前支付类型的index
     *
     * @return
     */
    @Override
    public int getSelectPayTypeIndex() {
        // Delegates to PayListView; the presenter uses the index to pick the pay method.
        return mWgPayView.getSelectPayTypeIndex();
    }

    /**
     * 显示加载中
     */
    @Override
    public void onLoadingOrderDetailView() {
        // This method and the two that follow each leave exactly one of the three content views
        // visible.
        mMainContainerView.setVisibility(View.GONE);
        mBadNetView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 网络未连接页面
     */
    @Override
    public void onNetBadView() {
        mBadNetView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mMainContainerView.setVisibility(View.GONE);
    }

    /**
     * 主页面显示
     */
    @Override
    public void onShowMainContenView() {
        mBadNetView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mMainContainerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindPointView(int pointvalue) {
        // Zero or negative points hide the line. For 120 points, the prefix is 8 characters
        // (len_a=8), the number ends at len_b=11 and the 7-character suffix ends at len_c=18. Only
        // the number gets the cm_50 color.
        if (pointvalue > 0) {
            mTvPointDesc.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("消费完成后可获得");
            int len_a = stringBuilder.length();
            stringBuilder.append(pointvalue);
            int len_b = stringBuilder.length();
            stringBuilder.append("积分,直抵现金");
            int len_c = stringBuilder.length();
            SpannableString spannableString = new SpannableString(stringBuilder.toString());
            ForegroundColorSpan span_balck = new ForegroundColorSpan(getResources().getColor(
                    R.color.t2_50));
            ForegroundColorSpan span_org = new ForegroundColorSpan(getResources().getColor(
                    R.color.cm_50));
            ForegroundColorSpan span_balck_b = new ForegroundColorSpan(getResources().getColor(
                    R.color.t2_50));
            spannableString.setSpan(span_balck, 0, len_a, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(span_org, len_a, len_b, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(span_balck_b, len_b, len_c, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvPointDesc.setText(spannableString);
        } else {
            mTvPointDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindOrderOutOfDateTip(int hour) {
        // hour is inserted as given, so the presenter decides the value and its units.
        mTvWarmTip.setText("温馨提示: 订单将为你保留" + hour + "小时，请尽快付款哦");
    }

    @Override
    public void updateOderOutOfTime(String timestr) {
        // timestr is shown unchanged; any countdown formatting and ticking happen in the
        // presenter.
        mTvRemainTime.setText(timestr);
    }

    @Override
    public void selectPayTypeByIndex(int index) {
        mWgPayView.selectPayTypeByIndex(index);
    }

    @Override
    public void closePayButton() {
        // Disables the button only. Nothing here enables it again, so the state lasts for the life
        // of the activity.
        mBtnConfirm.setEnabled(false);
    }

    @Override
    public void showCofirmExitDialog() {
        // Cancel just closes the dialog. Continue asks the presenter to go back to the product
        // detail screen, passing HotelDetailActivity as the target, and then closes the dialog.
        new CustomDialog.Builder(this)
                .setTitle("提示信息")
                .setMessage("将回到套餐详情页，如需继续支付请至“我的-我的订单”中查看")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.backToProductDetail(PaymentActivity.this,
                                HotelDetailActivity.class, PaymentActivity.this);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void showTip() {
        mTvTopTip.setVisibility(View.VISIBLE);
        // A one-second fade from transparent to opaque, via the nineoldandroids ObjectAnimator on
        // the alpha property.
        ObjectAnimator.ofFloat(mTvTopTip, "alpha", new float[]{0F, 1F}).setDuration(1000).start();
    }

    @Override
    public void hideTip() {
        // The fade runs from opaque to transparent over one second. The view stays VISIBLE while
        // fading and only becomes GONE in onAnimationEnd, so it keeps its layout space until the
        // fade finishes.
        ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(mTvTopTip, "alpha", new float[]{1F, 0F}).setDuration(1000);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTvTopTip.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();
    }

    @Override
    public void showOutOfTimeDialog() {
        // All three content states are hidden so only the dialog is left. Pressing OK closes the
        // activity.
        mBadNetView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mMainContainerView.setVisibility(View.GONE);
        new CustomDialog.Builder(this)
                .setTitle("提示信息")
                .setMessage("订单已不能支付，请返回")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PaymentActivity.this.finish();
                    }
                })
                .show();
    }

    /**
     * 隐藏时间显示
     */
    @Override
    public void hideTimeTips() {
        mTvWarmTip.setVisibility(View.GONE);
        mTvRemainTime.setVisibility(View.GONE);
        // Hides the container as well as both texts so no empty row remains.
        mReaminTimeContainer.setVisibility(View.GONE);
    }

    /**
     * Builds one two-row entry. The item type picks the string templates: 0 for rooms, 1 for
     * tickets and 2 for units. Group types 1 and 3 show only the count with no price. A
     * free-booking item hides the bottom date row. For any other item type only the name is set,
     * and the bottom row keeps its layout defaults.
     */
    private View getItem(OrderViewInfo.OrderViewItem item) {
        LinearLayout vItem = (LinearLayout) View
                .inflate(PaymentActivity.this, R.layout.item_item_v42, null);
        KeyValueItemView vItemTop = (KeyValueItemView) vItem.findViewById(R.id.v_item_top);
        KeyValueItemView vItemBottom = (KeyValueItemView) vItem.findViewById(R.id.v_item_bottom);

        vItemTop.setMkey(item.getName());
        int groupType = item.getGroupType();
        int type = item.getItemType();
        if (type == 0) {
            // key(12.32*1),value(2间)
            if (groupType == 1 || groupType == 3) {
                // 包含的不显示价格
                vItemTop.setmValue(getString(R.string.comfirm_item_top_value_room,
                        item.getItemCount()));
            } else {
                // Non-included rooms show a price-times-count value through floatToString.
                vItemTop.setmValue(getString(R.string.comfirm_pkg_key2,
                        StringUtils.floatToString(item.getItemPrice()), item.getItemCount()));
            }
            // 入住离店
            if (item.isFreeBooking()) {
                vItemBottom.setVisibility(View.GONE);
            } else {
                vItemBottom.setVisibility(View.VISIBLE);
                // The check-in date is reparsed from the yyyy-MM-dd pattern to MM-dd. The nights
                // count goes into the value side.
                vItemBottom.setMkey(getString(R.string.comfirm_item_bottom_key_room,
                        YcfDateUtils.formateDate2Str("yyyy-MM-dd",
                                "MM-dd", item.getCheckinDate())));
                vItemBottom.setmValue(getString(R.string.comfirm_item_bottom_value_night,
                        item.getNightCount()));
            }

        } else if (type == 1) {

            // 包含的不显示价格
            if (groupType == 1 || groupType == 3) {
                vItemTop.setmValue(getString(R.string.comfirm_item_top_value_ticket,
                        item.getItemCount()));
            } else {
                vItemTop.setmValue(getString(R.string.comfirm_pkg_key_ticket,
                        StringUtils.floatToString(item.getItemPrice()), item.getItemCount()));
            }

            // 使用日期
            if (item.isFreeBooking()) {
                vItemBottom.setVisibility(View.GONE);
            } else {
                vItemBottom.setVisibility(View.VISIBLE);
                // Ticket dates are passed through as received, unlike room dates, which are
                // reformatted.
                vItemBottom.setMkey(getString(R.string.comfirm_item_bottom_key_ticket,
                        item.getCheckinDate()));
            }

        } else if (type == 2) {
            // 包含的不显示价格
            if (groupType == 1 || groupType == 3) {
                vItemTop.setmValue(getString(R.string.comfirm_item_top_value_unit,
                        item.getItemCount()));
            } else {
                // The unit branch reuses the package header template for its price line.
                vItemTop.setmValue(getString(R.string.comfirm_pkg_key,
                        StringUtils.floatToString(item.getItemPrice()), item.getItemCount()));
            }
            // 使用日期
            if (item.isFreeBooking()) {
                vItemBottom.setVisibility(View.GONE);
            } else {
                vItemBottom.setVisibility(View.VISIBLE);
                vItemBottom.setMkey(getString(R.string.comfirm_item_bottom_key_ticket,
                        item.getCheckinDate()));
            }
        }
        return vItem;
    }

    @Override
    public void setPayViewData(List<PayType> data) {
        // The list widget renders the pay types itself; selection is read back through
        // getSelectPayTypeIndex.
        mWgPayView.bindPayListData(data);
    }

    private void didComboVisible() {
        // The listener keeps mIsPlaying true while the panel animation runs, and onClick ignores
        // header taps during that time. The button text and a 300ms arrow rotation (0 to 180 when
        // opening, back when closing) follow the current flag. The flag is flipped only after the
        // animation has started.
        Animations.DownUpAnimal anim = new Animations.DownUpAnimal(mVPanel);
        anim.setDuration(300);
        anim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsPlaying = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsPlaying = false;
            }
        });
        if (mIsPackagePanelHide) {
            mBtnShowDetail.setText("收起详情");
            ObjectAnimator.ofFloat(mIvArrow, "rotation", new float[]{0F, 180F}).setDuration(300)
                    .start();
        } else {
            mBtnShowDetail.setText("展开详情");
            ObjectAnimator.ofFloat(mIvArrow, "rotation", new float[]{180F, 0F}).setDuration(300)
                    .start();
        }
        mVPanel.startAnimation(anim);
        mIsPackagePanelHide = !mIsPackagePanelHide;

    }

    @Override
    public void onBackPressed() {
        // While the progress dialog is showing, back only cancels the pay request and stays on the
        // screen. Otherwise it cancels the detail request before the presenter handles leaving, so
        // no late response reaches a closing screen.
        if (mNetLoadingDialog != null && mNetLoadingDialog.isShowing()) {
            mPresenter.cancelPayRequest();
        } else {
            mPresenter.cancelOrderDetailRequest();
            mPresenter.clickBack(this);
        }
    }

    /**
     * 处理支付插件返回的结果
     *
     * @param requestCode 进入支付的RequestCode
     * @param resultCode  返回状态
     * @param data        支付插件返回的内容
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 is handled; its data, which may be null, is passed to the presenter
        // unchecked.
        super.onActivityResult(requestCode, resultCode, data);
        // 银联支付返回
        if (requestCode == 10) {
            mPresenter.handlerUppayResult(data);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the package header are dropped while the panel animates. Confirm records a
        // statistics event tagged with the order number and then asks the presenter to pay.
        // Tapping the bad-network view reloads the order detail.
        int rid = v.getId();
        if (R.id.title_back == rid) {
            mPresenter.clickBack(this);
        } else if (R.id.rl_pkghead == rid) {
            if (!mIsPlaying) {
                didComboVisible();
            }
        } else if (R.id.confirm_btn == rid) {
            StatisticsClient.getInstance()
                    .onEvent(31L, 12L, 125L, 0L, "" + mOrderNo);
            mPresenter.pay(this);
        } else if (R.id.empty_badnet == rid) {
            mPresenter.loadingOrderDetail();
        } else if (R.id.tv_feekback == rid) {
            Utilites.contactUs(this);
        }
    }

    /**
     * 启动支付界面
     *
     * @param context          context
     * @param orderViewInfo    orderViewInfo
     * @param orderNo          orderNo
     * @param phoneNumber      phoneNumber
     * @param pointValue       pointValue
     * @param payPrice         payPrice
     */
    public static void startPaymentActivity(Context context, OrderViewInfo orderViewInfo,
                                            String orderNo, String phoneNumber, int pointValue, float payPrice) {
        // With no OrderViewInfo, the screen is marked as opened from the order list and only the
        // order number is sent, so onCreate falls back to its defaults for points, price and
        // phone. With one, it is marked as opened from booking and carries all the extras.
        Intent intent = new Intent(context, PaymentActivity.class);
        if (orderViewInfo == null) {
            intent.putExtra(EXTRA_FROM, FROM_ORDERLIST);
        } else {
            intent.putExtra(EXTRA_FROM, FROM_BOOKING);
            intent.putExtra("OrderViewInfo", orderViewInfo);
            intent.putExtra(EXTRA_POINT, pointValue);
            intent.putExtra(EXTRA_PAYPRICE, payPrice);
            intent.putExtra(EXTRA_PHONE, phoneNumber);
        }
        intent.putExtra(EXTRA_ORDERNO, orderNo);
        context.startActivity(intent);
    }

    /**
     * Order-list entry point: only the order number is known, so the presenter has to load the
     * rest.
     */
    public static void startPaymentActivity(Context context, String orderNo) {
        startPaymentActivity(context, null, orderNo, null, 0, 0F);
    }

    /**
     * Lets the presenter close the screen through the view interface.
     */
    @Override
    public void onFinish() {
        finish();
    }

}
