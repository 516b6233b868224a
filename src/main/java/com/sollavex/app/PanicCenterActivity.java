/*
 * Order-center screen that hosts four order-list fragments in a ViewPager kept in sync with a
 * RadioGroup of tabs, plus a batch-edit mode for selecting and deleting orders. A tab click and a
 * page swipe each update the other side, detaching the opposite listener meanwhile so neither
 * fires back. initAdapter maps the current page to its fragment and caches that fragment's batch
 * adapter, which edit, select-all and delete all act on. Entering edit mode shows a bottom bar and
 * locks tabs and paging, and fragments call back through onEdit, onFinish, onNumberChanged and
 * setBottomTextColor. Deleting asks for confirmation, sends the selected orders to the server and,
 * on code 1000, removes them, reloads the list and broadcasts the change.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.sollavex.app.common.IBatch;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.entity.ContentResponse;
import com.sollavex.app.fragment.PaidOrderFragment;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.CustomDialog;
import com.sollavex.app.widget.CustomViewPager;

import org.apache.http.Header;

/**
 * 
 * 订单中心界面
 * 
 */
public class PanicCenterActivity extends BaseFragmentActivity implements
		View.OnClickListener, IBatch.IBatchActivity, PaidOrderFragment.PanicCenterActivityListener {
	/**
	 * 携带的数据TYPE
	 */
	public static final String TYPE = "isPay";

	public static final int REQUEST_CODE = 281;
	public static final String ORDER_CENTER_PAY_STATUS = "isPaid";

	private TextView mEditBottom;

	protected Context mContext;

	private RadioGroup mTabGroup;
	/**
	 * 四个需要展示的界面
	 */
	private PaidOrderFragment mAllFragment, mNoPayFragment, mPaidFragment,
			commentFragment;

	/**
	 * ViewPager
	 */
	private CustomViewPager mOrderPager;

	/**
	 * 当前查看的FRAGMENT
	 */
	private PaidOrderFragment mCurrentFragment;
	/**
	 * 底部的删除等
	 */
	private View mBottomView;
	/**
	 * 全选的按钮
	 */
	private CheckBox mSelectAllCheckBox;
	/**
	 * 全选 的文字
	 */
	private TextView mSelectAllTextView;
	/**
	 * 删除按钮
	 */
	private TextView mDeleteTextView;
	/**
	 * 状态是否处于编辑
	 */
	private boolean mIsEdit;

	/**
	 * Number of pages; it also sizes the off-screen limit set in onCreate.
	 */
	private static final int TAB_COUNT = 4;

	/**
	 * These are order-type codes passed to the fragments, not page positions: page 0 gets 6, page
	 * 1 gets 3, page 2 gets 4 and page 3 gets 7.
	 */
	public static final int TAB_ALL_FRAGMENT_PANIC = 6;

	public static final int TAB_NONE_PAY_FRAGMENT_PANIC = 3;

	public static final int TAB_PAID_FRAGMENT_PANIC = 4;

	public static final int TAB_COMMENT_FRAGMENT_PANIC = 7;
	
	/**
	 * Adapter of the current fragment, refreshed by initAdapter; it stays null while that fragment
	 * returns none.
	 */
	private IBatch.IBatchAdapter mBatchAdapter;
	
	private Animation mShowAnimation;

	private Animation mHideAnimation;
	
	public static final String KEY_FROM_MYS_FRAGMENT = "fromMysFragment";
	
	/**
	 * Taken from the TYPE extra; true opens the paid tab instead of the all tab.
	 */
	private boolean mIsPay = false;
	/**
	 * @功能描述 [Create this View]
	 * @参数 @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);// 不恢复旧的Fragment,由适配器使用下面新建的Fragment
		setContentView(R.layout.order_center_activity);

		mContext = this;
		/**
		 * TAB选择组
		 */
		mTabGroup = (RadioGroup) findViewById(R.id.indicator_group);
		/**
		 * TAB指引器viewPager
		 */
		mOrderPager = (CustomViewPager) findViewById(R.id.order_pager);

		// Each fragment gets this activity as its listener, which is how edit and selection events
		// reach the methods below.
		mAllFragment = PaidOrderFragment.newInstance(TAB_ALL_FRAGMENT_PANIC,
				this);
		mNoPayFragment = PaidOrderFragment.newInstance(
				TAB_NONE_PAY_FRAGMENT_PANIC, this);
		mPaidFragment = PaidOrderFragment.newInstance(
				TAB_PAID_FRAGMENT_PANIC, this);
		commentFragment = PaidOrderFragment.newInstance(TAB_COMMENT_FRAGMENT_PANIC,
				this);

		// A limit of 3 keeps all three other pages alive, so each fragment and its adapter survive
		// tab switches.
		mOrderPager.setOffscreenPageLimit(TAB_COUNT - 1);
		mOrderPager.setAdapter(new TabPageIndicatorAdapter(
				getSupportFragmentManager()));
		
		 mIsPay = getIntent().getBooleanExtra(TYPE, false);

		// The tab is checked and the page set before initViews attaches the listeners, so this
		// initial selection sends no statistics event and runs neither listener.
		if (mIsPay) {
			mTabGroup = (RadioGroup) findViewById(R.id.indicator_group);
			mTabGroup.check(R.id.rb_paid);
			mOrderPager.setCurrentItem(2);
		} else {
			mTabGroup = (RadioGroup) findViewById(R.id.indicator_group);
			mTabGroup.check(R.id.rb_all);
			mOrderPager.setCurrentItem(0);
		}
		initViews();
	}

	/**
	 * 动画过程中的一些View的初始化
	 */
	private void initViews() {
		((TextView) findViewById(R.id.text_title))
				.setText(R.string.panic_order_info_text);
		ImageView imageButton = (ImageView) findViewById(R.id.title_back);
		imageButton.setOnClickListener(this);
		/**
		 * 设置ViewPager的监听器
		 */
		mOrderPager.setOnPageChangeListener(mPagerListener);
		/**
		 * 设置需要展示的TAB监听器
		 */
		mTabGroup.setOnCheckedChangeListener(mCheckListener);
		/**
		 * 编辑按钮
		 */
		mEditBottom = (TextView) findViewById(R.id.tv_feekback);
		mEditBottom.setVisibility(View.VISIBLE);
		mEditBottom.setOnClickListener(this);
		/**
		 * 底部的删除View
		 */
		mBottomView = findViewById(R.id.rl_bottom);
		/**
		 * 选中所有的复选框
		 */
		mSelectAllCheckBox = (CheckBox) findViewById(R.id.cb_selected_all);
		mSelectAllCheckBox
				.setOnCheckedChangeListener(mCheckedChangeListener);
		/**
		 * 选中所有的TextView的点击事件
		 */
		mSelectAllTextView = (TextView) findViewById(R.id.tv_selected_all);
		mSelectAllTextView.setOnClickListener(this);
		/**
		 * 删除按钮
		 */
		mDeleteTextView = (TextView) findViewById(R.id.tv_delete);
		mDeleteTextView.setOnClickListener(this);
	    /**
	     * 设置删除按钮不可用
	     */
		onFinish();
		/**
		 * 编辑动画
		 */
		mShowAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_in_from_bottom_500);

		mHideAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_out_from_top_500);
	}
	

	/**
	 * 监听ViewPager的换页事件
	 */
	private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Detaching the tab listener stops the check below from calling setCurrentItem again
			// and logging a tab-click event for a swipe; it is reattached at the end.
			mTabGroup.setOnCheckedChangeListener(null);
			initAdapter();
			// The edit label turns grey when the page has no adapter or no items, and takes the
			// accent colour otherwise.
			if (mBatchAdapter == null || mBatchAdapter.getCount() == 0) {
				mEditBottom.setTextColor(getResources().getColor(
						R.color.t2_50));
			} else {
				mEditBottom.setTextColor(getResources().getColor(
						R.color.cm_50));
			}

			// The edit button is shown only on the all-orders page.
			switch (position) {
			case 0:
				mTabGroup.check(R.id.rb_all);
				mEditBottom.setVisibility(View.VISIBLE);
				break;
			case 1:
				mTabGroup.check(R.id.rb_none_pay);
				mEditBottom.setVisibility(View.GONE);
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
	/**
	 * onCheckedListener 事件
	 */
	private RadioGroup.OnCheckedChangeListener mCheckListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The pager listener is detached so setCurrentItem does not run onPageSelected; that
			// is why some cases recolour the edit label themselves.
			mOrderPager.setOnPageChangeListener(null);
			switch (checkedId) {
			case R.id.rb_all:
				StatisticsClient.getInstance().onEvent(
						30L, 4L, 68L, 1L, "");
				mOrderPager.setCurrentItem(0);
				mEditBottom.setVisibility(View.VISIBLE);
				initAdapter();
				// Only the all and unpaid tabs recolour the edit label here; the paid and comment
				// tabs just hide it.
				if (mBatchAdapter == null || mBatchAdapter.getCount() == 0) {
					mEditBottom.setTextColor(getResources().getColor(
							R.color.t2_50));
				} else {
					mEditBottom.setTextColor(getResources().getColor(
							R.color.cm_50));
				}
				break;
			case R.id.rb_none_pay:
				StatisticsClient.getInstance().onEvent(
						30L, 4L, 69L, 2L, "");
				mOrderPager.setCurrentItem(1);
				mEditBottom.setVisibility(View.GONE);
				initAdapter();
				if (mBatchAdapter == null || mBatchAdapter.getCount() == 0) {
					mEditBottom.setTextColor(getResources().getColor(
							R.color.t2_50));
				} else {
					mEditBottom.setTextColor(getResources().getColor(
							R.color.cm_50));
				}
				break;
			case R.id.rb_paid:
				StatisticsClient.getInstance().onEvent(
						30L, 4L, 70L, 3L, "");
				mOrderPager.setCurrentItem(2);
				mEditBottom.setVisibility(View.GONE);
				break;
			case R.id.rb_comment:
				StatisticsClient.getInstance().onEvent(
						30L, 4L, 71L, 4L, "");
				mOrderPager.setCurrentItem(3);
				mEditBottom.setVisibility(View.GONE);
				break;
			}
			mOrderPager.setOnPageChangeListener(mPagerListener);
		}
	};

	private void initAdapter() {
		// Page indices 0 to 3 map to the four fragments; any other index leaves mCurrentFragment
		// unchanged.
		int order = mOrderPager.getCurrentItem();
		if (order == 0) {
			mCurrentFragment = mAllFragment;
		} else if (order == 1) {
			mCurrentFragment = mNoPayFragment;
		} else if (order == 2) {
			mCurrentFragment = mPaidFragment;
		} else if (order == 3) {
			mCurrentFragment = commentFragment;
		}
		mBatchAdapter = mCurrentFragment.getAdapter();
	}

	/**
	 * onClick 事件
	 */
	public void onClick(View view) {
		int iconId = view.getId();
		switch (iconId) {
		case R.id.title_back:
			// Back, from the title or the system key, goes through startMainTabToMy rather than
			// finish().
			startMainTabToMy();
			break;
		case R.id.tv_delete:
			delete();
			break;
		case R.id.tv_selected_all:
			// Toggling the box fires mCheckedChangeListener, which applies the select-all to the
			// adapter.
			mSelectAllCheckBox.toggle();
			break;
		case R.id.tv_feekback:
			onEditButtonClick();
			break;
		}
	}

	/**
	 * 编辑按钮的点击
	 */
	private void onEditButtonClick() {
		StatisticsClient.getInstance().onEvent(
				30L, 4L, 72L, 0L, "");
	    initAdapter();
	    // Only the all and unpaid fragments receive setEditable: true for whichever one is
	    // current, false for the other.
	    mAllFragment.setEditable(mCurrentFragment.equals(mAllFragment));
	    mNoPayFragment.setEditable(mCurrentFragment.equals(mNoPayFragment));
		// Edit mode toggles only when the current list has items; otherwise the click just logs
		// the event.
		if (mBatchAdapter != null && !mBatchAdapter.isEmpty()) {
			mIsEdit = !mIsEdit;
			if (mIsEdit) {
				onEdit();
			} else {
	           onFinish();
			}
		}
	}

	/**
	 * 删除
	 */
	private void delete() {
		// Nothing happens when no order is selected; with 3 selected, the dialog asks to confirm
		// deleting 3 orders.
		final int size = mBatchAdapter.getSelectedSize();
		if (size != 0) {
			new CustomDialog.Builder(mContext)
					.setMessage("是否确认删除选中的" + size + "个订单")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The selected orders are read when the user confirms, not
									// when the dialog opens.
									APIRestClient
											.getDelete(
													mContext,
													mBatchAdapter.getSelected(),
													UserInfoOperation.getInstance()
                                            .getSecurityKey(),
													responseHandler);
								}
							}).show();
		}
	}

	/**
	 * 删除订单的结果反馈
	 */
	private CustomObjectHttpResponseHandler<ContentResponse> responseHandler = new CustomObjectHttpResponseHandler<ContentResponse>(
			ContentResponse.class) {
		// Created lazily on the first delete and reused for later ones.
		private YCFProgressDialog mLoadingDialog;

		@Override
		public void onStart() {
			if (mLoadingDialog == null) {
				mLoadingDialog = new YCFProgressDialog(mContext);
				mLoadingDialog.setMessage("删除中...");
			}
			mLoadingDialog.show();
		}

		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, int error,
				String message, ContentResponse response) {
			// Error code 1000 marks success: the adapter drops the returned order ids, the
			// fragment reloads, the order type and page index are broadcast, and the selection is
			// cleared.
			if (error == 1000) {
				mBatchAdapter.onDeleteFinish(response.getOrderId());
				mCurrentFragment.getOrdersData();
				int type = mCurrentFragment.getOrderType();
				PaidOrderFragment.sendBroadcast(mContext, type, mOrderPager.getCurrentItem());
				mBatchAdapter.onChecked(false);
			}
			// The server message is shown whatever the error code; a null message shows an empty
			// toast.
			showToast(response.getMessage() != null ? response.getMessage()
					: "");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			throwable.printStackTrace();
			showToast("抱歉,网络错误,请稍候重试.");
			throwable.printStackTrace();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish runs after either outcome, so the loading dialog is always dismissed.
			mLoadingDialog.dismiss();
		}
	};

	@Override
	public void onBackPressed() {
		startMainTabToMy();
	}

	/**
	 * 监听多选择
	 */
	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Applies the select-all state to every item in the current adapter.
			mBatchAdapter.onChecked(isChecked);
		}
	};

	/**
	 * Returns the fragments built in onCreate instead of creating new ones, which is why onCreate
	 * skips restoring saved fragments.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// 初始化Fragment
			Fragment currF = null;
			switch (position) {
			case 0:
				// 初始化0 为全部
				currF = mAllFragment;
				break;
			case 1:
				// 初始化1 为待付款
				currF = mNoPayFragment;
				break;
			case 2:
				// 初始化2 为已付款
				currF = mPaidFragment;
				break;
			case 3:
				// 初始化3 为待评论
				currF = commentFragment;
				break;
			}
			return currF;
		}

		@Override
		public int getCount() {
			return TAB_COUNT;
		}
	}

	@Override
	public void setBottomTextColor(int color) {
		// Lets a fragment recolour the edit label, for example when its list becomes empty.
		mEditBottom.setTextColor(color);
	}

	@Override
	public void onActionFinish() {
	    onFinish();
	}

	@Override
	public void onEdit() {
		mBottomView.setVisibility(View.VISIBLE);
		mBottomView.startAnimation(mShowAnimation);
		mEditBottom.setText(R.string.finish);
		// Tabs and swiping are locked so the selection stays inside one fragment while editing.
		setTabEnabled(false);
		if (mCurrentFragment != null) {
            mCurrentFragment.showDummyBottomView(true);
        }
	}
	private void setTabEnabled(boolean enabled){
		for (int i = 0; i < mTabGroup.getChildCount(); i++) {
			View view = mTabGroup.getChildAt(i);
			view.setEnabled(enabled);
		}
		mOrderPager.setScrollAble(enabled);
	}
	@Override
	public void onFinish() {
		// The adapter cache is refreshed first because fragments may call this after the page has
		// changed.
		initAdapter();
		if (mHideAnimation != null) {
			mBottomView.startAnimation(mHideAnimation);
			mBottomView.setVisibility(View.GONE);

		}
		mEditBottom.setText(R.string.edit);
		// Grey when the adapter is null or empty, the accent colour otherwise.
		if (mBatchAdapter != null && mBatchAdapter.getCount() == 0) {
			mEditBottom.setTextColor(getResources().getColor(
					R.color.t2_50));
		} else if(mBatchAdapter == null){
			mEditBottom.setTextColor(getResources().getColor(
					R.color.t2_50));
		}else {
			mEditBottom.setTextColor(getResources().getColor(
					R.color.cm_50));
		}
		mIsEdit = false;
		// Resets the delete button and unchecks select-all without touching the adapter's
		// selection.
		onNumberChanged(0, false);
		if (mBatchAdapter != null) {
            mBatchAdapter.clear();
        }
		setTabEnabled(true);
		if(mCurrentFragment != null){
			mCurrentFragment.showDummyBottomView(false);
		}
	}

	@Override
	public boolean isEdit() {
		return mIsEdit;
	}

	private void setChecked(boolean isChecked) {
		// Detaching the listener stops this programmatic change from calling onChecked and
		// changing the adapter's selection.
		mSelectAllCheckBox.setOnCheckedChangeListener(null);
		mSelectAllCheckBox.setChecked(isChecked);
		mSelectAllCheckBox
				.setOnCheckedChangeListener(mCheckedChangeListener);
	}
	@Override
	public void onNumberChanged(int selectedSize, boolean moreSelected) {
		// Zero disables delete and shows the plain label. With 2 selected and moreSelected false,
		// the label includes the number 2 and the select-all box is unchecked.
		if (selectedSize == 0) {
			mDeleteTextView.setText(R.string.delete);
	     	mDeleteTextView.setEnabled(false);
	     	setChecked(false);
		} else {
			if(selectedSize >0){
				mDeleteTextView.setText(getString(R.string.delete_with_number,
						selectedSize));
				mDeleteTextView.setEnabled(true);
		    }	
			setChecked(moreSelected);
		}
	}
	

}
