/*
 * Shows the user's cash coupons on a four-page pager kept in step with a row of radio tabs, and
 * lets the user add a coupon by number through a dialog. onCreate requires login, builds the views
 * in initview, then attaches the pager adapter. A tab check moves the pager and a page swipe
 * checks the matching tab; each path detaches its listener on the other widget while it moves it,
 * so the change does not echo back. Adding a coupon posts the number with the user's security key
 * to one shared response handler, which refreshes pages on success and reopens the input dialog on
 * failure.
 */
package com.sollavex.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.NCustomNullHttpResponseHandler;
import com.sollavex.app.adapter.MyFragmentPagerAdapter;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.ClearEditText;
import com.sollavex.app.widget.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;

public class MyCashCouponActivity_V4 extends BaseFragmentActivity implements OnClickListener,
        OnCheckedChangeListener {    
    private RadioGroup mTabgp;
    private TextView mTitleTex;
    private TextView mTopRight;
    private ImageView mBackBtn;
    private LinearLayout mAddCash;
    private Context mContext;
    private ViewPager mCouponPager;
    private MyFragmentPagerAdapter adapter;
    
    private YCFProgressDialog mProgressDialog;
    /**
     * The add-coupon input dialog, kept so the response handler can show it again after a request
     * fails.
     */
    private Dialog mDialog;
    
    public static final String ARG_IGNORE_CITYNAME = "ignore_cityname";
    /**
     * Page count; it is also the offscreen limit, so every page stays alive while the user
     * switches tabs.
     */
    public static final int NUM_ITEMS = 4;
    /**
     * Kept as a field so onCheckedChanged can remove it and put it back around its own page
     * change.
     */
    private SimpleOnPageChangeListener mPagerListener = null;
    private LayoutInflater mInflater;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guaranteeLogin();
        mContext = this;
        setContentView(R.layout.mycashcoupon_layout);
        initview();
        // The adapter is set only after initview, because mCouponPager is assigned there.
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

        mCouponPager.setAdapter(adapter);
    }
    
    private void initview(){
        
        mPagerListener = new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Without this, the check in setTabCheck would call onCheckedChanged, which logs a
                // tab event and sets the page again.
                mTabgp.setOnCheckedChangeListener(null);
                setTabCheck(mCouponPager.getCurrentItem());
                mTabgp.setOnCheckedChangeListener(MyCashCouponActivity_V4.this);
            }
        };
        mTabgp = (RadioGroup) findViewById(R.id.toptabgp);
        // The first tab is checked before the listener is attached, so opening the screen neither
        // moves the pager nor logs a tab event.
        mTabgp.check(R.id.all);
        mTabgp.setOnCheckedChangeListener(this);
        mTitleTex = (TextView) findViewById(R.id.text_title);
        mTitleTex.setText("我的现金券");
        mTopRight = (TextView)findViewById(R.id.title_quit_bt);
        mTopRight.setBackgroundResource(R.drawable.button_default_style);
        mTopRight.setTextColor(getResources().getColor(R.color.t1_50));
        mTopRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTopRight.setText("帮助");
        mTopRight.setTextColor(getResources().getColor(R.color.cm_50));
        mTopRight.setVisibility(View.VISIBLE);
        mTopRight.setOnClickListener(this);
        mBackBtn = (ImageView) findViewById(R.id.title_back);
        mBackBtn.setOnClickListener(this);
        mAddCash = (LinearLayout) findViewById(R.id.add_cashcoupon);
        mAddCash.setVisibility(View.VISIBLE);
        mAddCash.setOnClickListener(this);
        
        mCouponPager = (ViewPager) findViewById(R.id.coupon_pager);
        // The page listener drives the tabs.
        mCouponPager.setOnPageChangeListener(mPagerListener);
        mCouponPager.setOffscreenPageLimit(NUM_ITEMS);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // The title back button and the system back key take the same path.
                backForAloneInStack();
                break;
            case R.id.add_cashcoupon:
                addCashCoupon();
                break;
            case R.id.title_quit_bt:
                StatisticsClient.getInstance().onEvent(28, 4, 62, 0, "http://m.travel-app.example/faq.html?id=xianjin");
                Utilites.toBannerWebView(mContext,
                        "http://m.travel-app.example/faq.html?id=xianjin",
                        BannerWebViewActivity.BannerType.FAQ);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
        backForAloneInStack();
    }
    
    private void addCashCoupon() {
        StatisticsClient.getInstance().onEvent(28, 4, 67, 0, "");
        
        if(mInflater == null){
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Inflated without a parent because the dialog hosts the view.
        View caponInputView = mInflater.inflate(R.layout.dialog_content_add_cash_coupon, null);
        final ClearEditText et = (ClearEditText) caponInputView.findViewById(R.id.edit_add_cash_no);
        
        mDialog = new CustomDialog.Builder(mContext)
        .setTitle("添加现金券")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String no = et.getText().toString();
                StatisticsClient.getInstance().onEvent(28, 4, 118, 0, no);
                // The dialog is cancelled only when a number is sent; an empty entry gets a hint
                // toast instead.
                if (TextUtils.isEmpty(no)) {
                    showToast(R.string.cash_coupon_hint);
                } else {
                    addCashCouponRequest(no);
                    dialog.cancel();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setView(caponInputView)
        .show();
        
        // After 300 ms, when the dialog is up, the soft keyboard is toggled for the input field;
        // toggling shows it only if it is hidden at that moment.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) MyCashCouponActivity_V4.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300); 
    }
    
    /**
     * One handler serves every add request, and its callbacks share mProgressDialog and mDialog
     * with the activity.
     */
    private AsyncHttpResponseHandler mAddCouponResponseHandler = new NCustomNullHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, String responseString, boolean success,
                int error, String message) {
            if(success){
                // Pages 0 and 1 reload, and the pager moves to page 1, which setTabCheck maps to
                // the nouse tab.
                adapter.getItem(0).refreshData();
                adapter.getItem(1).refreshData();
                mCouponPager.setCurrentItem(1);
                
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setPositiveButton("成为代言人", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Utilites.toBannerWebView(mContext, "http://m.travel-app.example/active/daiyan",
                                BannerWebViewActivity.BannerType.NORMAL);
                    }
                }).setNegativeButton("不，谢谢", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setMessage("领取成功！\n成为代言人，和朋友一起拿福利!")
                .setCancelable(false).show();
            }else{
                // The server's message is shown when it has one, otherwise a fixed failure text.
                String msg = (!TextUtils.isEmpty(message)) ? message : "添加失败!";
                // The input dialog was cancelled when the request went out, so it is shown again
                // and the user can correct the number.
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                showToast(msg);
            }
        }
        
        @Override
        public void onStart() {
            // Each request creates a fresh progress dialog, replacing the reference to any earlier
            // one.
            mProgressDialog = new YCFProgressDialog(MyCashCouponActivity_V4.this);
            mProgressDialog.setMessage("正在添加,请稍候...");
            mProgressDialog.show();
        }
        
        @Override
        public void onFinish() {
            // The null and showing checks let this run safely even if the dialog was already
            // dismissed.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        
        @Override
        public void onFailure(int statusCode, String responseString, int error, String message) {
            // On network failure the progress dialog is closed, the input dialog is reopened as on
            // a rejected number, and a network error toast is shown.
            mProgressDialog.dismiss();
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            Toast.makeText(MyCashCouponActivity_V4.this, R.string.network_error_hints_text,
                    Toast.LENGTH_SHORT).show();
        }
    };
    
    private void addCoupon(String couponNo) {
        // The third argument is an empty string; the response arrives in
        // mAddCouponResponseHandler.
        APIRestClient.postAddCoupon(this, UserInfoOperation.getInstance()
                .getSecurityKey(), couponNo, "", mAddCouponResponseHandler);
    }
    
    private void addCashCouponRequest(String no) {
        addCoupon(no);
    }

    /**
     * @param position 当前页面的下标
     */
    private void setTabCheck(int position) {
        // Maps a page index to its tab id; any index outside 0 to 3 falls back to nouse. For
        // example, position 3 gives timeout, and the tab is checked only if a different tab is
        // checked now.
        int curRbId = mTabgp.getCheckedRadioButtonId();
        int tagetId = R.id.nouse;
        switch (position) {
            case 0:
                tagetId = R.id.all;
                break;
            case 1:
                tagetId = R.id.nouse;
                break;
            case 2:
                tagetId = R.id.used;
                break;
            case 3:
                tagetId = R.id.timeout;
                break;
        }

        // Skipping an unchanged tab avoids a needless check call.
        if (curRbId != tagetId) {
            mTabgp.check(tagetId);
        }
    }

    /**
     * Maps a checked tab id to its page index and logs a statistics event per tab; an unknown id
     * leaves target 0 and logs nothing. For example, checking timeout while on page 1 gives target
     * 3 and a smooth scroll from 1 to 3.
     */
    private void setPageItem(int checkedId) {
        int curPi = mCouponPager.getCurrentItem();
        int targetPi = 0;
        switch (checkedId) {
            case R.id.all:
                targetPi = 0;
                StatisticsClient.getInstance().onEvent(28, 4, 63, 1, "");
                break;
            case R.id.nouse:
                targetPi = 1;
                StatisticsClient.getInstance().onEvent(28, 4, 64, 2, "");
                break;
            case R.id.used:
                targetPi = 2;
                StatisticsClient.getInstance().onEvent(28, 4, 65, 3, "");
                break;
            case R.id.timeout:
                targetPi = 3;
                StatisticsClient.getInstance().onEvent(28, 4, 66, 4, "");
                break;
        }

        // Scrolls only when the page differs, so re-checking the current tab does not move the
        // pager.
        if (targetPi != curPi) {
            mCouponPager.setCurrentItem(targetPi, true);
        }
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The page listener is removed first so that the page change does not call setTabCheck and
        // check the tab a second time.
        mCouponPager.setOnPageChangeListener(null);
        setPageItem(checkedId);
        mCouponPager.setOnPageChangeListener(mPagerListener);
    }
}
