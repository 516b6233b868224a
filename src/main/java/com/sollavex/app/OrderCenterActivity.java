/*
 * Hosts a four-page order list (all, awaiting payment, paid, awaiting comment) and a batch-delete
 * mode for the current page. A radio group and a swipeable pager are kept in step, and each
 * temporarily detaches the other's listener so that neither echoes the change back. Edit and
 * delete actions go through the current page's IBatch adapter. initAdapter must run after any page
 * change so that mCurrentFragment and mBatchAdapter match the visible page. Deletion is sent
 * through APIRestClient, and the result comes back as an EventBus event tagged "deleteOrder",
 * handled by one of two subscribers chosen by payload type.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollavex.app.common.IBatch;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.fragment.PaidOrderFragment;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.CustomDialog;
import com.sollavex.app.widget.CustomViewPager;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.StringArrayEntity;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

public class OrderCenterActivity extends BaseFragmentActivity implements View.OnClickListener, IBatch.IBatchActivity,
        PaidOrderFragment.OrderCenterActivityListener {
    /**
     * Number of pager pages; TabPageIndicatorAdapter.getCount returns it, so only positions 0 to 3
     * are ever requested.
     */
    private static final int TAB_COUNT = 4;
    /**
     * These values are order types passed to PaidOrderFragment.newInstance, not pager positions;
     * for example, the comment type is 5 while its page is position 3.
     */
    public static final int TAB_NONE_PAY_FRAGMENT = 0;
    public static final int TAB_PAID_FRAGMENT = 1;
    public static final int TAB_ALL_FRAGMENT = 2;
    public static final int TAB_ALL_COMMENT = 5;
    /**
     * Intent extra read in onCreate; when absent it defaults to true, which opens the paid page.
     */
    public static final String ORDER_CENTER_PAY_STATUS = "isPaid";
    // Activity参数
    public static final String KEY_FROM_MYS_FRAGMENT = "fromMysFragment";

    private CheckBox mSelectAllCheckBox;// 全选
    private RadioGroup mTabGroup;
    private CustomViewPager mOrderPager;
    private TextView mEditBottom;
    private View mBottomView;
    private TextView mSelectAllTextView;// 全选
    private TextView mDeleteTextView;// 删除
    protected Context mContext;

    /** 执行本Activity界面的编辑操作 **/
    private IBatch.IBatchAdapter mBatchAdapter;

    /** 当前的Fragment **/
    private PaidOrderFragment mCurrentFragment;

    /** 交易完成的Frgmnt **/
    private PaidOrderFragment mPaidFragment;

    /** 全部订单的Frgmnt **/
    private PaidOrderFragment mAllFragment;

    /** 待付款的Frgmnt **/
    private PaidOrderFragment mNoPayFragment;

    /** 待评论的Frgmnt **/
    private PaidOrderFragment commentFragment;

    /** 进入/退出编辑的动画 **/
    private Animation mShowAnimation, mHideAnimation;

    /**
     * 删除加载提示框
     */
    private YCFProgressDialog mLoadingDialog;

    /**
     * True while the batch-edit bottom bar is shown; only onEditButtonClick sets it true, and
     * onFinish resets it to false.
     */
    private boolean mIsEdit;
    public static final int REQUEST_CODE = 281;

    /**
     * EventBus tags for the two subscribers at the end of the class, which recolour the edit
     * button when a page's list gains or loses rows.
     */
    public static final String ETAG_EDTBTNCOLOR_ORG = "orgEdtbtnColor";
    public static final String ETAG_EDTBTNCOLOR_GRAY = "grayEdtbtnColor";

    /**
     * Maps the pager position to its fragment (0 all, 1 awaiting payment, 2 paid, 3 comment) and
     * caches that fragment's adapter. Any other position leaves mCurrentFragment unchanged, and it
     * would be null before the first assignment.
     */
    private void initAdapter() {
        int item = mOrderPager.getCurrentItem();
        if (item == 0) {
            mCurrentFragment = mAllFragment;
        } else if (item == 1) {
            mCurrentFragment = mNoPayFragment;
        } else if (item == 2) {
            mCurrentFragment = mPaidFragment;
        } else if(item == 3){
            mCurrentFragment = commentFragment;
        }
        mBatchAdapter = mCurrentFragment.getAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state keeps the FragmentManager from recreating old
        // fragments. The adapter therefore always serves the four instances created below.
        super.onCreate(null);// 不恢复旧的Fragment,由适配器使用下面新建的Fragment
        guaranteeLogin();// 需要登录
        setContentView(R.layout.order_center_activity);
        EventBus.getDefault().register(this);
        mContext = this;

        mTabGroup = (RadioGroup) findViewById(R.id.indicator_group);
        mOrderPager = (CustomViewPager) findViewById(R.id.order_pager);
        // Each page is a PaidOrderFragment told its order type, with this activity as its listener
        // for edit and selection callbacks.
        mAllFragment = PaidOrderFragment.newInstance(TAB_ALL_FRAGMENT, this);
        mNoPayFragment = PaidOrderFragment.newInstance(TAB_NONE_PAY_FRAGMENT, this);
        mPaidFragment = PaidOrderFragment.newInstance(TAB_PAID_FRAGMENT, this);
        commentFragment = PaidOrderFragment.newInstance(TAB_ALL_COMMENT, this);

        // Three off-screen pages plus the visible one keeps all four fragments alive, so none is
        // torn down while the user swipes.
        mOrderPager.setOffscreenPageLimit(3);
        mOrderPager.setAdapter(new TabPageIndicatorAdapter(this.getSupportFragmentManager()));
        Intent it = this.getIntent();
        // The tab check and the page selection happen before initViews installs the listeners, so
        // these calls fire no listener callbacks and no statistics events.
        if (it != null) {
            if ("android.intent.action.view.promotion".equals(it.getAction())) {
                mTabGroup.check(R.id.rb_all);
                mOrderPager.setCurrentItem(0);
            } else if (it.getBooleanExtra(KEY_FROM_MYS_FRAGMENT, false)) {
                mTabGroup.check(R.id.rb_all);
                mOrderPager.setCurrentItem(0);
            } else {
                // Example: an intent with no extras takes this branch, reads true, and opens the
                // paid page at position 2.
                boolean isPaidOrderView = it.getBooleanExtra(ORDER_CENTER_PAY_STATUS, true);
                if (isPaidOrderView) {
                    mTabGroup.check(R.id.rb_paid);
                    mOrderPager.setCurrentItem(2);
                } else {
                    mTabGroup.check(R.id.rb_none_pay);
                    mOrderPager.setCurrentItem(1);
                }
            }
        } else { // 默认显示全部的订单
            mTabGroup.check(R.id.rb_all);
            mOrderPager.setCurrentItem(0);
        }

        initViews();
    }


    private void initViews() {
        TextView title = (TextView) findViewById(R.id.text_title);
        title.setText(R.string.order_info_text);

        ImageView back = (ImageView) findViewById(R.id.title_back);
        back.setOnClickListener(this);

        mOrderPager.setOnPageChangeListener(mPagerListener);
        mTabGroup.setOnCheckedChangeListener(mCheckListener);

        mEditBottom = (TextView) findViewById(R.id.tv_feekback);
        mEditBottom.setVisibility(View.VISIBLE);
        mEditBottom.setOnClickListener(this);

        mBottomView = findViewById(R.id.rl_bottom);
        mSelectAllCheckBox = (CheckBox) findViewById(R.id.cb_selected_all);
        mSelectAllCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        mSelectAllTextView = (TextView) findViewById(R.id.tv_selected_all);
        mSelectAllTextView.setOnClickListener(this);
        mDeleteTextView = (TextView) findViewById(R.id.tv_delete);
        mDeleteTextView.setOnClickListener(this);

        // Resets the bottom bar, button text and colour, and selection before any edit begins. At
        // this point mHideAnimation has not been loaded yet, so the bottom view is neither
        // animated nor set to GONE by this call.
        onFinish();

        // 初始化编辑,完成动画
        mShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom_500);
        mHideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_from_top_500);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                startMainTabToMy();
                break;
            case R.id.tv_feekback:
                onEditButtonClick();
                break;
            case R.id.tv_selected_all:
                // Toggling the checkbox fires mCheckedChangeListener, which selects or clears
                // every row in the current adapter.
                mSelectAllCheckBox.toggle();

                break;
            case R.id.tv_delete:
                delete();
                break;

            default:
                break;
        }
    }

    /**
     * Toggles edit mode for the visible page. Only the all and awaiting-payment fragments are
     * marked editable, and only the one matching the current page gets true.
     */
    private void onEditButtonClick() {
        StatisticsClient.getInstance().onEvent(29L, 4L, 72L, 0L, "");// 编辑
        initAdapter();
        mAllFragment.setEditable(mCurrentFragment.equals(mAllFragment));
        mNoPayFragment.setEditable(mCurrentFragment.equals(mNoPayFragment));

        // With no adapter or no rows there is nothing to select, so the toggle is skipped and
        // mIsEdit keeps its value.
        if (mBatchAdapter == null || mBatchAdapter.isEmpty()) {
            return;
        }
        mIsEdit = !mIsEdit;
        if (mIsEdit) {
            onEdit();
        } else {
            onFinish();
        }
    }


    /**
     * Asks for confirmation and then sends the selected orders for deletion; with nothing selected
     * it returns without a dialog.
     */
    private void delete() {
        final int number = mBatchAdapter.getSelectedSize();
        if (number == 0) {
            return;
        }
        new CustomDialog.Builder(mContext)
                .setMessage("是否确认删除选中的" + number + "个订单")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog is created once and reused for later deletions; the
                        // deleteOrder subscribers dismiss it.
                        if (mLoadingDialog == null) {
                            mLoadingDialog = new YCFProgressDialog(mContext);
                            mLoadingDialog.setMessage("删除中...");
                        }
                        mLoadingDialog.show();
                        // The result is not returned here. It arrives later on the EventBus under
                        // the tag "deleteOrder", delivered to onDeleteOrderSuc or onDeleteOrderErr
                        // depending on the payload type.
                        APIRestClient.deleteOrderS(mContext, mBatchAdapter.getSelected(),
                                UserInfoOperation.getInstance().getSecurityKey());
                    }
                }).show();
    }

    /**
     * Handles the deleteOrder event carrying a StringArrayEntity. Only a success flag with
     * non-null data updates the list; any server message is still shown as a toast.
     */
    @Subscriber(tag = "deleteOrder")
    private void onDeleteOrderSuc(StringArrayEntity obj) {
        mLoadingDialog.dismiss();
        String message = obj.getMessage();
        if (obj.isSuccess() && obj.getData() != null) {
            // The adapter drops the rows named in the returned data, then the fragment reloads its
            // orders and a broadcast carries the order type and page position.
            mBatchAdapter.onDeleteFinish(obj.getData());
            mCurrentFragment.getOrdersData();
            int type = mCurrentFragment.getOrderType();
            PaidOrderFragment.sendBroadcast(mContext, type, mOrderPager.getCurrentItem());
        }
        // Null is replaced by an empty string before it reaches showToast.
        if (null == message) {
            message = "";
        }
        showToast(message);
    }

    /**
     * Handles the deleteOrder event carrying an ErrorEntity; it dismisses the progress dialog and
     * falls back to a fixed network-error text when the message is null.
     */
    @Subscriber(tag = "deleteOrder")
    private void onDeleteOrderErr(ErrorEntity entity) {
        mLoadingDialog.dismiss();
        String errorMessage = entity.getMessage();
        if (errorMessage == null) {
            errorMessage = "抱歉,网络错误,请稍候重试.";
        }
        showToast(errorMessage);
    }

    /**
     * Back goes through startMainTabToMy rather than the default finish.
     */
    @Override
    public void onBackPressed() {
        startMainTabToMy();
    }


    @Override
    public void setBottomTextColor(int color) {
        mEditBottom.setTextColor(color);
    }

    /**
     * Enters edit mode. It slides the bottom bar in, relabels the button as finish, and locks tabs
     * and swiping so the selection stays tied to the current adapter.
     */
    @Override
    public void onEdit() {
        mBottomView.setVisibility(View.VISIBLE);
        mBottomView.startAnimation(mShowAnimation);
        mEditBottom.setText(R.string.finish);
        setTabEnabled(false);
        if (mCurrentFragment != null) {
            mCurrentFragment.showDummyBottomView(true);
        }
    }

    /**
     * Enables or disables every radio button in the group and turns pager swiping on or off to
     * match.
     */
    private void setTabEnabled(boolean isEnable) {
        for (int i = 0; i < mTabGroup.getChildCount(); i++) {
            View button = mTabGroup.getChildAt(i);
            button.setEnabled(isEnable);
        }
        mOrderPager.setScrollAble(isEnable);
    }

    /**
     * Leaves edit mode. It refreshes the adapter for the current page and colours the button gray
     * when there is no adapter or it has zero rows, otherwise in the active colour. It also resets
     * the delete count and checkbox, clears the selection, and unlocks the tabs.
     */
    @Override
    public void onFinish() {
        initAdapter();
        if (mHideAnimation != null) {
            mBottomView.startAnimation(mHideAnimation);
            mBottomView.setVisibility(View.GONE);
        }
        mEditBottom.setText(R.string.edit);
        if (mBatchAdapter != null && mBatchAdapter.getCount() == 0) {
            mEditBottom.setTextColor(getResources().getColor(
                    R.color.t2_50));
        } else if (mBatchAdapter == null) {
            mEditBottom.setTextColor(getResources().getColor(
                    R.color.t2_50));
        } else {
            mEditBottom.setTextColor(getResources().getColor(
                    R.color.cm_50));
        }
        mIsEdit = false;
        onNumberChanged(0, false);
        if (mBatchAdapter != null) {
            mBatchAdapter.clear();
        }
        setTabEnabled(true);
        if (mCurrentFragment != null) {
            mCurrentFragment.showDummyBottomView(false);
        }
    }

    @Override
    public boolean isEdit() {
        return mIsEdit;
    }

    /**
     * The listener is removed while the checkbox is set from code, so syncing it does not call
     * mBatchAdapter.onChecked and select or clear every row.
     */
    private void setChecked(boolean isChecked) {
        mSelectAllCheckBox.setOnCheckedChangeListener(null);
        mSelectAllCheckBox.setChecked(isChecked);
        mSelectAllCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    @Override
    public void onNumberChanged(int number, boolean isChecked) {
        if (number == 0) {
            mDeleteTextView.setText(R.string.delete);
            mDeleteTextView.setEnabled(false);
            setChecked(false);
        } else {
            if (number > 0) {
                mDeleteTextView.setText(getString(R.string.delete_with_number, number));
                mDeleteTextView.setEnabled(true);
            }
            setChecked(isChecked);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so that deleteOrder and colour events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Serves the four fragments created in onCreate rather than building new ones, which keeps the
     * fields and the pager pages the same objects.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = mAllFragment;
                    break;
                case 1:
                    fragment = mNoPayFragment;
                    break;
                case 2:
                    fragment = mPaidFragment;
                    break;
                case 3:
                    fragment = commentFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }
    }

    /**
     * 选择全部
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Selects or clears every row of the current page's adapter.
            mBatchAdapter.onChecked(isChecked);
        }
    };

    /**
     * Tab selection handler. The pager listener is detached while setCurrentItem runs so that
     * onPageSelected does not re-check the radio group.
     */
    private RadioGroup.OnCheckedChangeListener mCheckListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            mOrderPager.setOnPageChangeListener(null);
            switch (checkedId) {
                case R.id.rb_all:
                    StatisticsClient.getInstance().onEvent(29L, 4L, 68L, 1L, "");// 全部点击
                    mOrderPager.setCurrentItem(0);
                    mEditBottom.setVisibility(View.VISIBLE);

                    initAdapter();
                    // Example: if the awaiting-payment page has 0 rows, the edit button turns
                    // gray; with any rows it uses the active colour.
                    if (mBatchAdapter == null || mBatchAdapter.getCount() == 0) {
                        mEditBottom.setTextColor(getResources().getColor(
                                R.color.t2_50));
                    }else{
                        mEditBottom.setTextColor(getResources().getColor(
                                R.color.cm_50));
                    }
                    break;
                case R.id.rb_none_pay:
                    StatisticsClient.getInstance().onEvent(29L, 4L, 69L, 2L, "");// 待付款点击
                    mOrderPager.setCurrentItem(1);
                    mEditBottom.setVisibility(View.VISIBLE);

                    initAdapter();
                    if (mBatchAdapter == null || mBatchAdapter.getCount() == 0) {
                        mEditBottom.setTextColor(getResources().getColor(
                                R.color.t2_50));
                    }else{
                        mEditBottom.setTextColor(getResources().getColor(
                                R.color.cm_50));
                    }
                    break;
                case R.id.rb_paid:
                    StatisticsClient.getInstance().onEvent(29L, 4L, 70L, 3L, "");// 待消费点击
                    mOrderPager.setCurrentItem(2);
                    // The paid and comment pages hide the edit button, so batch delete is offered
                    // only on the first two pages.
                    mEditBottom.setVisibility(View.GONE);
                    break;
                case R.id.rb_comment:
                    StatisticsClient.getInstance().onEvent(29L, 4L, 71L, 4L, "");// 待评价点击
                    mOrderPager.setCurrentItem(3);
                    mEditBottom.setVisibility(View.GONE);
                    break;
            }
            mOrderPager.setOnPageChangeListener(mPagerListener);
        }
    };


    /**
     * Swipe handler, the mirror of mCheckListener. The radio listener is detached while the
     * matching tab is checked, which avoids a second setCurrentItem and a duplicate statistics
     * event.
     */
    private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mTabGroup.setOnCheckedChangeListener(null);
            initAdapter();
            if (mBatchAdapter == null || mBatchAdapter.getCount() == 0) {
                mEditBottom.setTextColor(getResources().getColor(
                        R.color.t2_50));
            }else{
                mEditBottom.setTextColor(getResources().getColor(
                        R.color.cm_50));
            }
            switch (position) {
                case 0:
                    mTabGroup.check(R.id.rb_all);
                    mEditBottom.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mTabGroup.check(R.id.rb_none_pay);
                    mEditBottom.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTabGroup.check(R.id.rb_paid);
                    mEditBottom.setVisibility(View.GONE);
                    break;
                case 3:
                    mTabGroup.check(R.id.rb_comment);
                    mEditBottom.setVisibility(View.GONE);
                    break;
            }
            mTabGroup.setOnCheckedChangeListener(mCheckListener);
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled. On RESULT_OK, the order whose id comes back in
        // "orderId" (default -1) is removed from the comment page.
        if (requestCode == 43265) {
            Log.w("sdsd", "OrderEvaluationActivity_v1.REQUEST_CODE ");

            if (resultCode == RESULT_OK) {
                Log.w("sdsd", "OrderEvaluationActivity_v1.REQUEST_CODE Activity.RESULT_OK");

                long oid = data.getLongExtra("orderId",-1);
                commentFragment.removeOrder(oid);
            }
        }
    }

    /**
     * Turns the edit button to the active colour only when the event's order type matches the
     * visible page: type 2 (all) on page 0 or type 0 (awaiting payment) on page 1. Events for
     * other pages are ignored.
     */
    @Subscriber(tag = ETAG_EDTBTNCOLOR_ORG)
    public void orgEdtbtnColor(Integer type) {
        if (mOrderPager.getCurrentItem() == 0 && type == 2) {
            mEditBottom.setTextColor(getResources().getColor(R.color.cm_50));
        } else if (mOrderPager.getCurrentItem() == 1 && type == 0) {
            mEditBottom.setTextColor(getResources().getColor(R.color.cm_50));
        }
    }

    /**
     * Counterpart of orgEdtbtnColor that turns the edit button gray under the same page and type
     * pairing.
     */
    @Subscriber(tag = ETAG_EDTBTNCOLOR_GRAY)
    public void grayEdtbtnColor(Integer type) {
        if (mOrderPager.getCurrentItem() == 0 && type == 2) {
            mEditBottom.setTextColor(getResources().getColor(R.color.t2_50));
        } else if (mOrderPager.getCurrentItem() == 1 && type == 0) {
            mEditBottom.setTextColor(getResources().getColor(R.color.t2_50));
        }
    }

}
