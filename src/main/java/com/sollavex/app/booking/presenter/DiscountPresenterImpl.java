/*
 * Prices a booking screen's order total and applies four discounts to it: an app-order reduction,
 * a quantity-based reduction, a cash coupon and points redemption. All money is held in fen. The
 * host first calls beginInitSetup, then the setters, then endInitSetup. After that, price or login
 * changes recompute the total and refresh the options. When a user is logged in, resetUI requests
 * that user's discount data over REST, and the reply comes back through the EventBus handlers at
 * the bottom of the file. updateUI then runs the four option objects, in order A, B, C, D, against
 * the shared fields. Each option reports its visibility, selection and text to the IDiscountView.
 */
package com.sollavex.app.booking.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sollavex.app.booking.rest.BookingRestClient;
import com.sollavex.app.booking.view.IDiscountView;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.booking.CouponForProduct;
import com.sollavex.model.entity.booking.DiscountInfo;
import com.sollavex.model.entity.booking.DiscountInfoEntity;
import com.sollavex.utils.ArithUtils;
import com.sollavex.utils.MiscUtils;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public final class DiscountPresenterImpl implements IDiscountPresenter {

	private final Context mContext;
	private final IDiscountView mViewCallback;

	/**
	 * Set to true only at the end of a successful endInitSetup. Before that, the setters store
	 * values without recomputing the total or touching the view.
	 */
	private boolean mIsIninted;
	private boolean mIsDestroyed;
	private boolean mIsLogined;
	private long mUserId;
	private String mUsrSecurityKey;

	// setup data =============================
	private long mCommonPackageId;
	private long mProductId;
	/**
	 * Amounts in fen: each money value is formatted through ArithUtils.fenToPriceStr, and 10 * 100
	 * is used as ten yuan.
	 */
	private long mUnitPrice;
	private long mExtraPrice;
	private int mReservationNumber;
	private long mRecmdPrice;
	/**
	 * Package ids passed to the discount request. setRecmdPackageIds replaces this set only when
	 * its contents differ.
	 */
	private HashSet<Long> mRecmdPackageIds;

	// computed data ===========================
	private long mTotalPrice;

	/**
	 * Total minus the summed option discounts, clamped to zero by updateUI.
	 */
	private long mFinalPrice;
	private long mFinalDiscountPrice;

	/**
	 * A multiplier on a price in fen. With 0.5, at most half of the remaining price can be paid
	 * with points.
	 */
	private float m_ji_fen_apply_precent;
	private String m_ji_fen_apply_err_msg;

	/**
	 * Reset to -1 by resetUI, so points count as unavailable until the discount response sets a
	 * real balance.
	 */
	private int m_ji_fen_balance;
	private int m_ji_fen_consume;
	/**
	 * Points per yuan. A redeemed amount must be a multiple of this, and it divides
	 * m_ji_fen_consume to get yuan.
	 */
	private int m_ji_fen_consume_unit;
	private boolean m_ji_fen_active;

	private boolean m_enable_ji_fen_for_product;
	private boolean m_enable_shou_dan_li_jian_for_usr;
	private long m_shou_dan_li_jian_price_for_usr;
	private String m_shou_dan_li_jian_desc_for_usr;
	private String m_shou_dan_li_jian_desc_def;

	/**
	 * The coupon chosen for option C. OptionC.setSelected sets it and clears it together with the
	 * option state.
	 */
	private CouponForProduct mCurCoupon;
	private List<CouponForProduct> mCouponsForProduct;

	private long mReductionId;
	private boolean m_enable_zhi_ding_shang_pin_li_jian;
	private int m_zhi_ding_shang_pin_li_jian_unit;
	/**
	 * -1 means "not set". endInitSetup rejects the setup when option B is enabled and this is
	 * still negative.
	 */
	private long m_zhi_ding_shang_pin_li_jian_unit_price = -1;
	private String m_zhi_ding_shang_pin_li_jian_time_range_desc;
	private String m_zhi_ding_shang_pin_li_jian_title;

	/**
	 * True from the REST request until either response handler runs. It blocks duplicate requests
	 * and makes updateUI skip the option discounts.
	 */
	private boolean mIsLoading;

	// 常量 ===========================
	private static final int OPTION_STATE_INIT = -1;
	/**
	 * Option states. INIT means "pick a default on the next update", HIDE means the option is not
	 * shown, and DISABLED means it is shown but cannot be chosen.
	 */
	private static final int OPTION_STATE_HIDE = 0;
	private static final int OPTION_STATE_UNSELECTED = 1;
	private static final int OPTION_STATE_SELECTED = 2;
	private static final int OPTION_STATE_DISABLED = 3;

	// 子组件 =========================

	// APP下单立减
	private final OptionA mOptionA = new OptionA();

	// 指定商品立减
	private final OptionB mOptionB = new OptionB();

	// 现金券
	private final OptionC mOptionC = new OptionC();

	// 积分
	private final OptionD mOptionD = new OptionD();

	/**
	 * Keeps the context for REST calls and the view that receives every display callback.
	 */
	public DiscountPresenterImpl(Context context, IDiscountView cb) {
		mContext = context;
		mViewCallback = cb;
	}

	/**
	 * Registration is required for the discount response handlers below to receive events.
	 */
	@Override
	public void onCreate() {
		EventBus.getDefault().register(this);
	}

	/**
	 * mIsDestroyed makes a response that arrives after this call return early without touching the
	 * view.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		mIsDestroyed = true;
	}

	/**
	 * Each setter follows the same rule: an invalid value shows an error dialog and leaves the
	 * stored value unchanged.
	 */
	@Override
	public void setCommonPackageId(long id) {

		if (id <= 0) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "常规套餐ID无效！");
		} else {
			mCommonPackageId = id;
		}

	}

	@Override
	public void setProductId(long id) {

		if (id <= 0) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "产品ID无效！");
		} else {
			mProductId = id;
		}

	}

	@Override
	public void setUnitPrice(long price) {

		if (price < 0) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "套餐单价<0");
		} else {
			mUnitPrice = price;
		}

	}

	/**
	 * Adds to the per-unit price. Once initialised, it recomputes and re-picks the maximum
	 * discount, so the user's own option choices are replaced.
	 */
	@Override
	public void addUnitPrice(long price) {

		if (price < 0) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "续住价格<0");
		} else {
			mUnitPrice += price;
			if (mIsIninted) {
				updateTotalPrice();
				updateUI(true);
			}
		}

	}

	/**
	 * Rejects the change when it would make the unit price negative. For example, a unit price of
	 * 5000 reduced by 6000 shows a dialog and keeps 5000.
	 */
	@Override
	public void reduceUnitPrice(long price) {
		if (price < 0) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "续住价格<0");
		} else if (mUnitPrice - price < 0) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "减去续住价格后单价<0");
		} else {
			mUnitPrice -= price;
			if (mIsIninted) {
				updateTotalPrice();
				updateUI(true);
			}
		}

	}

	@Override
	public void setReservationNumber(int n) {

		if (n <= 0) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "预订份数<=0");
		} else {
			mReservationNumber = n;
		}

	}

	@Override
	public void setEnable_zhi_ding_shang_pin_li_jian(boolean on) {
		m_enable_zhi_ding_shang_pin_li_jian = on;
	}

	/**
	 * Every argument is checked in order, and the first failure shows its dialog and stores
	 * nothing. Only when all pass are the id, unit, price, description and title stored together.
	 */
	@Override
	public void set_zhi_ding_shang_pin_li_jian(long rid, int unit, long price,
			String timeRangedesc, String template) {

		if (rid <= 0) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "指定商品ID<=0");
		} else if (unit <= 0) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "指定商品立减UNIT<=0");
		} else if (price < 0) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "指定商品立减价格<0");
		} else if (TextUtils.isEmpty(template)) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "指定商品立减模板为空");
		} else {
			mReductionId = rid;
			m_zhi_ding_shang_pin_li_jian_unit = unit;
			m_zhi_ding_shang_pin_li_jian_unit_price = price;
			m_zhi_ding_shang_pin_li_jian_time_range_desc = timeRangedesc;
			// Builds the title by replacing {n} with the required quantity and {p} with the
			// formatted reduction. With unit 2 and price 1000, {n} becomes "2" and {p} becomes the
			// formatted value of 1000 fen.
			m_zhi_ding_shang_pin_li_jian_title = template
					.replace("{n}", String.valueOf(unit)).replace("{p}",
							ArithUtils.fenToPriceStr(price));
		}
	}

	/**
	 * No upper limit is checked here. The recompute may newly qualify option B, because
	 * updateUI(true) re-picks defaults.
	 */
	@Override
	public void addReservationNumber() {
		mReservationNumber++;
		if (mIsIninted) {
			updateTotalPrice();
			updateUI(true);
		}
	}

	/**
	 * Keeps at least one unit: at 1, it shows a dialog instead of decrementing.
	 */
	@Override
	public void reduceReservationNumber() {
		if (mReservationNumber <= 1) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "预订份数已经=1，不能再减了");
		} else {
			mReservationNumber--;
			if (mIsIninted) {
				updateTotalPrice();
				updateUI(true);
			}
		}

	}

	@Override
	public void addExtraPrice(long price) {
		if (price < 0) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "加票价格<0");
		} else {
			mExtraPrice += price;
			if (mIsIninted) {
				updateTotalPrice();
				updateUI(true);
			}
		}

	}

	@Override
	public void reduceExtraPrice(long price) {
		if (price < 0) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "加票价格<0");
		} else if (mExtraPrice - price < 0) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "减去加票价格后总加票价格<0");
		} else {
			mExtraPrice -= price;
			if (mIsIninted) {
				updateTotalPrice();
				updateUI(true);
			}

		}
	}

	@Override
	public void setRecmdPrice(long price) {

		if (price < 0) {
			mViewCallback.onShowMsgDlg(-1, "业务错误", "推荐商品价格<0");
		} else {
			mRecmdPrice = price;

			if (mIsIninted) {
				updateTotalPrice();
				updateUI(true);
			}

		}

	}

	/**
	 * Acts only when UserInfoOperation reports a login. It then copies the user id and security
	 * key, and after init it resets the options so the user's discounts are loaded.
	 */
	@Override
	public void setLogined() {

		UserInfoOperation userInfo = UserInfoOperation.getInstance();

		if (userInfo != null && userInfo.isLogin()) {
			mIsLogined = true;
			mUserId = userInfo.getUserId();
			mUsrSecurityKey = userInfo.getSecurityKey();

			if (mIsIninted) {
				resetUI();
			}

		}
	}

	/**
	 * Does nothing unless currently logged in. After init, resetUI then shows the login tip and
	 * the logged-out option texts.
	 */
	@Override
	public void setLogouted() {
		if (mIsLogined) {
			mIsLogined = false;
			mUsrSecurityKey = "";

			if (mIsIninted) {
				resetUI();
			}

		}

	}

	/**
	 * Returns early when there is no change: both sets empty, or the same size with every old id
	 * still present. Otherwise it stores the new set and, after init, reloads discounts. Example:
	 * old {1,2} and new {2,1} returns early, but new {1,3} stores and reloads.
	 */
	@Override
	public void setRecmdPackageIds(HashSet<Long> newPids) {

		if (mRecmdPackageIds == null || mRecmdPackageIds.isEmpty()) {
			// 原始数据为空，新方案没有
			if (newPids == null || newPids.isEmpty()) {
				// do nothing
				return;
			}
		} else {
			// 原始数据非空
			if (newPids != null && newPids.size() == mRecmdPackageIds.size()) {

				// True when some old id is missing from the new set of equal size, which means the
				// sets differ.
				boolean hasNewId = false;
				// 比对每个id
				for (long pidOld : mRecmdPackageIds) {

					if (!newPids.contains(pidOld)) {
						hasNewId = true;
						break;
					}
				}

				if (!hasNewId) {
					// do nothing
					return;
				}
			}
		}

		mRecmdPackageIds = newPids;

		if (mIsIninted) {
			resetUI();
		}

	}

	/**
	 * begin setup datas
	 * */

	@Override
	public void beginInitSetup() {
		// Clears the init flag, login data, the last error and the required values, using -1
		// sentinels for prices, so endInitSetup can detect values the caller did not set.
		mIsIninted = false;
		mIsLogined = false;
		mUsrSecurityKey = "";

		mLastErrMsg = "";
		mProductId = 0;
		mUnitPrice = -1;
		mReservationNumber = 0;
		m_enable_zhi_ding_shang_pin_li_jian = false;
		m_zhi_ding_shang_pin_li_jian_unit = 0;
		m_zhi_ding_shang_pin_li_jian_unit_price = -1;
		m_zhi_ding_shang_pin_li_jian_time_range_desc = "";

	}

	/**
	 * Empty when setup succeeded. isError reports a non-empty value.
	 */
	private String mLastErrMsg;

	/**
	 * Validates the setup, reads the login and the default app-reduction text, marks itself
	 * initialised and then builds the UI. A second call after success throws.
	 */
	@Override
	public void endInitSetup() {

		if (mIsIninted) {
			throw new IllegalStateException("Dumplicate init!");
		}

		// Later checks overwrite earlier messages, so the dialog shows the last failing check in
		// this order.
		if (mProductId <= 0) {
			mLastErrMsg = "产品ID没有设置！";
		}

		if (mCommonPackageId <= 0) {
			mLastErrMsg = "套餐ID没有设置！";
		}

		if (mUnitPrice < 0) {
			mLastErrMsg = "套餐单价没有设置";
		}

		if (mReservationNumber <= 0) {
			mLastErrMsg = "预定份数没有设置";
		}

		if (m_enable_zhi_ding_shang_pin_li_jian
				&& m_zhi_ding_shang_pin_li_jian_unit_price < 0) {
			mLastErrMsg = "指定商品立减价格没有设置";
		}

		if (!TextUtils.isEmpty(mLastErrMsg)) {
			// 出错
			mViewCallback.onShowMsgDlg(-1, "业务错误", mLastErrMsg);
			return;
		}

		// 读取用户信息
		UserInfoOperation userInfo = UserInfoOperation.getInstance();

		if (userInfo != null && userInfo.isLogin()) {
			mIsLogined = true;
			mUserId = userInfo.getUserId();
			mUsrSecurityKey = userInfo.getSecurityKey();
		}

		// Fallback text for option A when no user-specific description is loaded; OptionA shows it
		// with a login prompt.
		m_shou_dan_li_jian_desc_def = AppConfigurationOperator.getInstance()
				.getPrivilegeMsg();

		// 设置完毕，切换标志位
		mIsIninted = true;

		// 更新界面
		updateTotalPrice();
		// mIsIninted must already be true here, because resetUI may call loadUsrDiscountInfo,
		// which throws when not initialised.
		resetUI();

	}

	/**
	 * Reflects only the last endInitSetup validation. beginInitSetup clears it.
	 */
	@Override
	public boolean isError() {
		return !TextUtils.isEmpty(mLastErrMsg);
	}

	/**
	 * Does not recompute. The caller must follow it with update() to refresh prices.
	 */
	public final void resetExtraPrice() {
		mExtraPrice = 0;
	}

	/**
	 * Recomputes the total and re-picks the maximum discount for every option.
	 */
	public final void update() {
		updateTotalPrice();
		updateUI(true);
	}

	@Override
	public long getReductionId() {
		return mReductionId;
	}

	/**
	 * Total in fen, for example 19900 * 2 + 500 + 0 = 40300.
	 */
	private final void updateTotalPrice() {
		// 套餐单价 × 份数 + 加票价格 + 推荐商品价格
		mTotalPrice = mUnitPrice * mReservationNumber + mExtraPrice
				+ mRecmdPrice;
	}

	@Override
	public int getReservationNumber() {
		return mReservationNumber;
	}

	/**
	 * Gives the view the coupon list grouped as usable, a header, then unusable, with the flags
	 * set by sortCoupons.
	 */
	public final void showCoupons() {
		mViewCallback.onShowCoupons(sortCoupons());
	}

	/**
	 * Preconditions: initialised and logged in, otherwise it throws. The result arrives
	 * asynchronously in the tagged EventBus handlers.
	 */
	public void loadUsrDiscountInfo() {

		if (!mIsIninted) {
			throw new IllegalStateException("not init!");
		}

		if (!mIsLogined) {
			throw new IllegalStateException("not logined!");
		}

		// A request already in flight is not repeated. The response handlers clear the flag.
		if (mIsLoading) {
			return;
		}

		mIsLoading = true;
		mViewCallback.onShowLoadingDlg("", "正在加载优惠信息...");
		BookingRestClient.getUserDiscountInfoForProduct(mContext, mProductId,
				mCommonPackageId, mRecmdPackageIds, mUsrSecurityKey);
	}

	/**
	 * Selecting B requires the reservation count to reach the B unit. B and a coupon are mutually
	 * exclusive, so selecting B drops any chosen coupon.
	 */
	public void clickOptionB() {

		if (!mOptionB.isSelectable()) {
		}

		if (mOptionB.state == OPTION_STATE_SELECTED) {
			return;// 已选
		}

		if (mOptionB.state == OPTION_STATE_UNSELECTED) {
			// 试图选择，要先判是否符合条件
			if (mReservationNumber < m_zhi_ding_shang_pin_li_jian_unit) {
				// 不符合条件
				mViewCallback
						.onShowToast("当前预订份数未满"
								+ String.valueOf(m_zhi_ding_shang_pin_li_jian_unit)
								+ "份，不能使用此优惠");
				return;// 不可选
			}

			// From here B is selected, so the coupon check below keeps only one of B and C active.
			mOptionB.setSelected(1);

			if (mOptionC.state == OPTION_STATE_SELECTED) {
				// 取消了现金券
				mOptionC.setSelected(null);
				mViewCallback.onShowToast("已取消您使用的现金券");
			}

		}

		// Passes false so the user's current selections are kept.
		updateUI(false);
	}

	/**
	 * Hides B and clears its enable flag, so later updates keep it hidden: doUpdate returns false
	 * while the flag is off.
	 */
	public void forceHideOptionB() {
		mOptionB.state = OPTION_STATE_HIDE;
		mOptionB.doHide();
		m_enable_zhi_ding_shang_pin_li_jian = false;
		updateUI(false);
	}

	/**
	 * Throws unless C is selected or unselected. Tapping a selected coupon clears it; tapping an
	 * unselected one opens the list, and the choice returns through selectCoupon.
	 */
	public void clickOptionC() {

		if (!mOptionC.isSelectable()) {
			throw new IllegalStateException("option state invalid!");
		}

		if (mOptionC.state == OPTION_STATE_SELECTED) {
			// 取消已选的现金券
			mOptionC.setSelected(null);

			// 如果指定立减可用, 则再次激活指定立减
			if (mOptionB.state == OPTION_STATE_UNSELECTED
					&& mOptionB.isSelectable()) {
				mOptionB.setSelected(1);
			}

			updateUI(false);

		} else if (mOptionC.state == OPTION_STATE_UNSELECTED) {
			// No state change yet; the view's choice comes back through selectCoupon.
			showCoupons();
		}
	}

	/**
	 * A null coupon cancels C and re-selects B when B qualifies. A coupon whose threshold is met
	 * replaces B. A coupon whose threshold is not met only shows a toast and changes nothing.
	 */
	public void selectCoupon(CouponForProduct coupon) {

		if (!mOptionC.isSelectable()) {
			throw new IllegalStateException("option state invalid!");
		}

		// 检测coupon是否有效
		if (coupon == null) {
			// 取消现金券

			// 如果指定立减可用, 则再次激活指定立减
			if (mOptionB.state == OPTION_STATE_UNSELECTED
					&& mOptionB.isSelectable()) {
				mOptionB.setSelected(1);
			}

			if (mOptionC.state == OPTION_STATE_SELECTED) {
				mOptionC.setSelected(null);
			}

		} else if (checkCoupon(coupon, false)) {
			// 删除指定立减

			mOptionC.setSelected(coupon);

			if (mOptionB.state == OPTION_STATE_SELECTED) {
				// 取消了指定立减
				mOptionB.setSelected(0);
				mViewCallback.onShowToast("已取消满减优惠");
			}

		} else {
			// The threshold is cast to int for the message, so a fractional amount is shown
			// truncated.
			mViewCallback
					.onShowToast("由于消费金额未满"
							+ String.valueOf((int) coupon
									.getAvailableConsumeAmount()) + "元、不能使用该现金券");
			return;
		}

		updateUI(false);
	}

	/**
	 * Toggles points. Selecting uses the largest allowed redemption, and getMaxJiFenConsume(true)
	 * shows a toast explaining a zero result.
	 */
	public void clickOptionD() {

		if (!mOptionD.isSelectable()) {
			throw new IllegalStateException("option state invalid!");
		}

		if (mOptionD.state == OPTION_STATE_SELECTED) {
			// 已选中取消
			mOptionD.setSelected(0);
		} else if (mOptionD.state == OPTION_STATE_UNSELECTED) {
			// 试图选择
			// 检测有效性
			int maxConsume = getMaxJiFenConsume(true);
			if (maxConsume <= 0) {
				// 不支持积分抵现
				return;
			}

			mOptionD.setSelected(maxConsume);
		}

		updateUI(false);
	}

	/**
	 * 0 cancels points. A value must be a positive multiple of the points unit and no more than
	 * the current maximum. An over-limit value toasts the server message, or else the default
	 * message together with the maximum.
	 */
	public void selectBalanceConsume(int val) {

		if (!mOptionD.isSelectable()) {
			throw new IllegalStateException("option state invalid!");
		}

		if (val == 0) {
			// 取消积分
			mOptionD.setSelected(val);
		} else if (val < 0 || val % m_ji_fen_consume_unit != 0) {
			// 校验积分设置
			mViewCallback.onShowToast("只能输入"
					+ String.valueOf(m_ji_fen_consume_unit) + "的整数倍");
			return;// 无效积分
		} else {
			// 设置积分抵现
			int maxVal = getMaxJiFenConsume(true);
			if (maxVal <= 0) {
				return;// 不支持积分抵现
			}

			// Example: with maxVal 3000 and val 3500, this rejects the value and shows 3000 as a
			// hint.
			if (val > maxVal) {
				if (TextUtils.isEmpty(m_ji_fen_apply_err_msg)) {
					mViewCallback.onShowToast("积分最多抵扣实付金额的一半！");
					mViewCallback.onShowBalance(maxVal);
				} else {
					mViewCallback.onShowToast(m_ji_fen_apply_err_msg);
				}

				return;// 无效积分
			} else {
				mOptionD.setSelected(val);
			}

		}

		mViewCallback.onHideBalance();
		updateUI(false);
	}

	public String getConsumeRuleString() {
		return "请输入" + String.valueOf(m_ji_fen_consume_unit) + "的整数倍";
	}

	/**
	 * Formatted from fen; the *Long getter returns the raw fen value.
	 */
	@Override
	public String getTotalPrice() {
		return ArithUtils.fenToPriceStr(mTotalPrice);
	}

	public String getFinalDiscountPrice() {
		return ArithUtils.fenToPriceStr(mFinalDiscountPrice);
	}

	@Override
	public String getFinalPrice() {
		return ArithUtils.fenToPriceStr(mFinalPrice);
	}

	@Override
	public long getFinalPriceLong() {
		return mFinalPrice;
	}

	@Override
	public String getRecmdPrice() {
		return ArithUtils.fenToPriceStr(mRecmdPrice);
	}

	@Override
	public boolean isSelectedOptionA() {
		return mOptionA.state == OPTION_STATE_SELECTED;
	}

	@Override
	public String getDiscountPriceOptionA() {
		return ArithUtils.fenToPriceStr(mOptionA.getCurVal());
	}

	@Override
	public boolean hasOptionB() {
		return mOptionB.state != OPTION_STATE_HIDE;
	}

	@Override
	public boolean isSelectedOptionB() {
		return mOptionB.state == OPTION_STATE_SELECTED;
	}

	@Override
	public String getDiscountPriceOptionB() {
		return ArithUtils.fenToPriceStr(mOptionB.getCurVal());
	}

	@Override
	public boolean isSelectedOptionC() {
		return mOptionC.state == OPTION_STATE_SELECTED;
	}

	@Override
	public String getDiscountPriceOptionC() {
		return ArithUtils.fenToPriceStr(mOptionC.getCurVal());
	}

	@Override
	public boolean isSelectedOptionD() {
		return mOptionD.state == OPTION_STATE_SELECTED;
	}

	@Override
	public String getDiscountPriceOptionD() {
		return ArithUtils.fenToPriceStr(mOptionD.getCurVal());
	}

	/**
	 * Empty when no coupon is selected.
	 */
	@Override
	public String getCurCouponNo() {
		// 现金券 券号
		return mCurCoupon != null ? mCurCoupon.getCouponNo() : "";
	}

	@Override
	public int get_ji_fen_consume() {
		// 积分
		return m_ji_fen_consume;
	}

	// others ======================================================

	public boolean canSelectCoupon(CouponForProduct coupon) {
		// Same test selectCoupon uses, but it also toasts the reason when the threshold is not
		// met.
		return checkCoupon(coupon, true);
	}

	public String get_zhi_ding_shang_pin_li_jian_desc() {
		return mOptionB.desc;
	}

	public String get_zhi_ding_shang_pin_li_jian_title() {
		return m_zhi_ding_shang_pin_li_jian_title;
	}

	/**
	 * Clears every user-specific discount value. Logged in, it hides all options and requests
	 * fresh data; updateUI then runs in the response handler. Logged out, it shows the login tip
	 * and rebuilds the options at once.
	 */
	private void resetUI() {
		// 重置所有选项

		m_enable_shou_dan_li_jian_for_usr = false;
		m_shou_dan_li_jian_price_for_usr = 0;
		m_shou_dan_li_jian_desc_for_usr = "";
		mCouponsForProduct = null;
		mCurCoupon = null;

		// 积分
		m_enable_ji_fen_for_product = false;
		m_ji_fen_balance = -1;
		m_ji_fen_consume = 0;
		m_ji_fen_consume_unit = 0;
		m_ji_fen_active = false;

		// Until the response arrives, the final price is the undiscounted total and no discount
		// text is shown.
		if (mIsLogined) {
			mViewCallback.onHideOptionA();
			mViewCallback.onHideOptionB();
			mViewCallback.onHideOptionC();
			mViewCallback.onHideOptionD();

			mViewCallback.onHideLoginTips();

			mFinalDiscountPrice = 0;
			mFinalPrice = mTotalPrice;
			mViewCallback
					.onShowFinalPrice(ArithUtils.fenToPriceStr(mFinalPrice));
			mViewCallback.onShowFinalDiscountDesc("");

			loadUsrDiscountInfo();
		} else {
			// 显示登录提示
			mViewCallback.onShowLoginTips("登录享受积分和现金券");
			updateUI(true);
		}

	}

	/**
	 * Best possible discount for the comparison in updateUI: A, plus the larger of B and C (only
	 * one can be active), plus points applied to what remains. Example: A 500, B 2000, C 3000,
	 * then points on total - 3500.
	 */
	private final long getMaxDiscountPrice() {
		long maxDiscountPrice = 0;

		maxDiscountPrice += mOptionA.getMaxVal();

		long bVal = mOptionB.getMaxVal();
		long cVal = mOptionC.getMaxVal();

		// On a tie, B's value is used; the sum is the same either way.
		if (cVal > bVal) {
			maxDiscountPrice += cVal;
		} else {
			maxDiscountPrice += bVal;
		}

		maxDiscountPrice += mOptionD.getMaxVal(mTotalPrice - maxDiscountPrice);

		return maxDiscountPrice;
	}

	/** 更新界面所有选项的状态 */
	private void updateUI(boolean useMaxDiscount) {
		// The sum restarts at zero on each call. While loading, it stays zero, so the final price
		// equals the total.
		mFinalDiscountPrice = 0;

		// Order matters: C's default looks at B's state, and D's limits use the current values of
		// A, B and C.
		if (!mIsLoading) {

			// 加载中不计算各选项优惠
			mOptionA.update(useMaxDiscount);
			mOptionB.update(useMaxDiscount);
			mOptionC.update(useMaxDiscount);
			mOptionD.update(useMaxDiscount);

			mFinalDiscountPrice += mOptionA.getCurVal();
			mFinalDiscountPrice += mOptionB.getCurVal();
			mFinalDiscountPrice += mOptionC.getCurVal();
			mFinalDiscountPrice += mOptionD.getCurVal();

		}

		// 更新最终价格
		if (mTotalPrice < mFinalDiscountPrice) {
			// Keeps the final price from going negative when the discounts exceed the total.
			mFinalPrice = 0;
		} else {
			mFinalPrice = mTotalPrice - mFinalDiscountPrice;
		}

		mViewCallback.onShowFinalPrice(ArithUtils.fenToPriceStr(mFinalPrice));

		if (mFinalDiscountPrice > 0) {
			long maxDiscountPrice = getMaxDiscountPrice();
			// The text says "maximum discount" only when the applied discount equals
			// getMaxDiscountPrice.
			if (mFinalDiscountPrice != maxDiscountPrice) {
				mViewCallback.onShowFinalDiscountDesc("（已优惠"
						+ ArithUtils.fenToPriceStr(mFinalDiscountPrice)
						+ "元）");
			} else {
				mViewCallback
						.onShowFinalDiscountDesc("（已最大优惠"
								+ ArithUtils
										.fenToPriceStr(mFinalDiscountPrice)
								+ "元）");
			}
		} else {
			mViewCallback.onShowFinalDiscountDesc("");
		}
	}

	/** 获取最大可用现金券 */
	private final CouponForProduct getMaxDiscountCoupon() {
		// Picks the highest-value coupon whose threshold, converted to fen, is within the total.
		// Returns null when none qualify.
		CouponForProduct maxCoupon = null;
		if (mCouponsForProduct != null && !mCouponsForProduct.isEmpty()) {
			for (CouponForProduct coupon : mCouponsForProduct) {
				if (mTotalPrice >= ArithUtils.priceToFen(coupon
						.getAvailableConsumeAmount())) {
					if (maxCoupon == null) {
						maxCoupon = coupon;
					} else if (coupon.getAmount() > maxCoupon.getAmount()) {
						maxCoupon = coupon;
					}
				}
			}
		}

		return maxCoupon;
	}

	/**
	 * Throws when the coupon is not in the loaded list. Otherwise it is valid only if the total
	 * reaches its threshold in fen. The threshold is compared against the total before any
	 * discount.
	 */
	private boolean checkCoupon(CouponForProduct coupon, boolean showToast) {
		// 检测coupon是否有效

		if (mCouponsForProduct == null || !mCouponsForProduct.contains(coupon)) {
			throw new IllegalStateException("What a fucking coupon!");
		}

		if (mTotalPrice < ArithUtils.priceToFen(coupon
				.getAvailableConsumeAmount())) {
			// 消费金额不足
			if (showToast) {
				mViewCallback.onShowToast("由于消费金额未满"
						+ String.valueOf((int) coupon
								.getAvailableConsumeAmount()) + "元、不能使用该现金券");
			}

			return false;
		} else {
			return true;
		}

	}

	/** 计算当前最多可抵扣的积分 */
	private int getMaxJiFenConsume(boolean showToast) {
		// Returns points, not fen. The limit is the remaining price times the apply percent, in
		// whole yuan times the unit, capped by the balance rounded down to the unit. It returns 0,
		// with an optional toast, when there is no balance or the price is under 10 yuan.
		int ret = 0;

		if (m_ji_fen_balance <= 0 || m_ji_fen_consume_unit <= 0
				|| m_ji_fen_balance < m_ji_fen_consume_unit) {
			if (showToast) {
				mViewCallback.onShowToast("积分余额不足！");
			}
			return ret;
		}

		// Price left after the A, B and C values; points apply only to this part.
		long finalPrice = mTotalPrice - mOptionA.getCurVal()
				- mOptionB.getCurVal() - mOptionC.getCurVal();

		if (finalPrice <= 0) {
			if (showToast) {
				mViewCallback.onShowToast("商品应付价格已达最大优惠！不能使用积分");
			}
			return ret;
		} else if (finalPrice < 10 * 100) {
			if (showToast) {
				mViewCallback.onShowToast("商品应付价格不足10元，不能使用积分");
			}
			return ret;
		}

		// Example: 8000 fen * 0.5 = 4000, / 100 gives 40 yuan redeemable.
		int fpi = (int) ((long) (finalPrice * m_ji_fen_apply_precent) / 100);

		if (fpi < 1) {
			if (showToast) {
				mViewCallback.onShowToast("积分优惠价格超过商品价格！不能使用积分");
			}
			return ret;
		}

		// Balance rounded down to whole units, for example 3050 with unit 100 gives 3000.
		int maxVal = (m_ji_fen_balance / m_ji_fen_consume_unit)
				* m_ji_fen_consume_unit;

		if (maxVal <= 0) {
			if (showToast) {
				mViewCallback.onShowToast("积分余额不足！");
			}
			return ret;
		}

		// Continuing the example: 40 * 100 = 4000 points, capped to 3000.
		ret = fpi * m_ji_fen_consume_unit;

		return ret > maxVal ? maxVal : ret;
	}

	/** 将现金券按可用、不可用分组排列 */
	private final List<CouponForProduct> sortCoupons() {

		// Builds a new list each call but sets the isEnabled and isSeletced flags on the shared
		// coupon objects themselves.
		List<CouponForProduct> ret = new ArrayList<>();

		if (mCouponsForProduct != null && !mCouponsForProduct.isEmpty()) {

			List<CouponForProduct> usable = new LinkedList<>();
			List<CouponForProduct> unUsable = new LinkedList<>();

			for (CouponForProduct coupon : mCouponsForProduct) {

				// Flags are cleared first so results from an earlier call do not carry over.
				coupon.isEnabled = false;
				coupon.isSeletced = false;

				if (mTotalPrice >= ArithUtils.priceToFen(coupon
						.getAvailableConsumeAmount())) {
					coupon.isEnabled = true;

					if (coupon == mCurCoupon) {
						coupon.isSeletced = true;
					}

					usable.add(coupon);
				} else {
					unUsable.add(coupon);
				}

			}

			for (CouponForProduct usableCoupon : usable) {
				ret.add(usableCoupon);
			}

			if (unUsable.size() > 0) {

				// The header row is a blank coupon carrying only groupHeader. It is added only
				// when both groups are non-empty.
				if (usable.size() > 0) {
					CouponForProduct header = new CouponForProduct();
					header.groupHeader = "不满足使用条件";
					ret.add(header);
				}

				for (CouponForProduct unusableCoupon : unUsable) {
					ret.add(unusableCoupon);
				}
			}

		}

		return ret;
	}

	// ==========================================================
	// 获取优惠回调

	@Subscriber(tag = "getUserDiscountInfoForProduct")
	private void onGetUserDiscountInfoForProductSuc(
			DiscountInfoEntity entity) {
		// Cleared before the destroyed check so the flag is never left set.
		mIsLoading = false;
		if (mIsDestroyed) {
			return;
		}

		mViewCallback.onHideLoadingDlg();
		DiscountInfo response = entity.getData();
		// Both the success flag and a non-null payload are required. Otherwise the entity's
		// message is shown as a load error and the options stay hidden.
		if (entity.isSuccess() && response != null) {

			// 商家立减
			m_enable_shou_dan_li_jian_for_usr = response
					.isEnable_shou_dan_li_jian();
			if (m_enable_shou_dan_li_jian_for_usr) {

				// 有效的商家立减
				m_shou_dan_li_jian_price_for_usr = ArithUtils
						.priceToFen(response.getPrivilegePrice());

				if (!TextUtils.isEmpty(response.getPrivilegePriceDesc())) {
					m_shou_dan_li_jian_desc_for_usr = response
							.getPrivilegePriceDesc();
				} else {
					m_shou_dan_li_jian_desc_for_usr = "用APP完成购买，立减"
							+ String.valueOf(response.getPrivilegePrice()) + "元";
				}

			}

			// 现金券
			List<CouponForProduct> coupons = response.getCoupons();
			// A null or empty coupon list leaves mCouponsForProduct null as set by resetUI, and
			// option C then stays hidden.
			if (coupons != null && coupons.size() > 0) {
				mCouponsForProduct = coupons;
			}

			// 积分
			m_enable_ji_fen_for_product = response.isCanUseIntegral();
			// The points fields are copied as returned. OptionD and getMaxJiFenConsume treat a
			// balance or unit of 0 or less as no points.
			m_ji_fen_balance = response.getIntegralBalance();
			m_ji_fen_consume_unit = response.getIntegralPerCNY();
			m_ji_fen_active = response.isIntegralActive();
			m_ji_fen_apply_precent = response.getUseIntegralPercent();
			m_ji_fen_apply_err_msg = response.getUseIntegralPercentErrorMsg();

			// 更新选项
			mViewCallback.onLoadDiscountInfoSuccess();

			// With mIsLoading now false, this computes the options and selects the maximum
			// discount.
			updateUI(true);

		} else {
			mViewCallback.onLoadDiscountInfoErr("优惠信息加载失败！"
					+ entity.getMessage());
			return;
		}
	}

	@Subscriber(tag = "getUserDiscountInfoForProduct")
	private void onGetUserDiscountInfoForProductErr(ErrorEntity errorEntity) {
		// Both handlers share the tag. This one takes the ErrorEntity payload and shows a retry
		// message.
		mIsLoading = false;
		if (mIsDestroyed) {
			return;
		}

		mViewCallback.onHideLoadingDlg();
		mViewCallback.onLoadDiscountInfoErr("网络连接好像有问题，请点击重试");
	}

	// ====================================

	private abstract class DiscountOption {

		/**
		 * Shared by update, the selection getters and the mutual-exclusion checks in the
		 * presenter.
		 */
		int state = OPTION_STATE_INIT;

		/** 更新Option的status */
		public final boolean update(boolean useMaxDiscount) {

			// Returns true when the option ends up shown. doUpdate must move the state out of INIT
			// and must not set HIDE, or this throws.
			boolean result = false;

			// true restarts from INIT so doUpdate picks new defaults. false keeps the user's
			// state, and a hidden option stays hidden without running doUpdate.
			if (useMaxDiscount) {
				// 最大化折扣
				state = OPTION_STATE_INIT;
			} else {
				// 保持用户设置
				if (state == OPTION_STATE_HIDE) {
					return result;
				}
			}

			// A false return hides the option and marks it HIDE.
			if (doUpdate(useMaxDiscount)) {
				// 更新成功

				if (state == OPTION_STATE_INIT) {
					throw new IllegalStateException("option state is not define!");
				}

				if (state == OPTION_STATE_HIDE) {
					throw new IllegalStateException("option state is not valid!");
				}

				doShow();
				result = true;
			} else {
				// 更新失败
				state = OPTION_STATE_HIDE;
				doHide();
			}

			return result;
		}

		/**
		 * Only selected or unselected options count. DISABLED and HIDE give a zero maximum value.
		 */
		protected boolean isSelectable() {
			return state == OPTION_STATE_SELECTED
					|| state == OPTION_STATE_UNSELECTED;
		}

		public abstract long getCurVal();

		protected abstract boolean doUpdate(boolean useMaxDiscount);

		protected abstract void doHide();

		protected abstract void doShow();

	}

	/**
	 * The app-order reduction, a fixed amount from the discount response.
	 */
	private final class OptionA extends DiscountOption {

		@Override
		public long getCurVal() {
			return state == OPTION_STATE_SELECTED ? m_shou_dan_li_jian_price_for_usr
					: 0;
		}

		/**
		 * The reduction counts toward the maximum whether or not it is currently selected, as long
		 * as it can be selected.
		 */
		public long getMaxVal() {
			return isSelectable() ? m_shou_dan_li_jian_price_for_usr : 0;
		}

		@Override
		protected boolean doUpdate(boolean useMaxDiscount) {
			// Logged-in users without the reduction get the option hidden. Logged-out users still
			// see it, disabled, with a login prompt.
			if (mIsLogined && !m_enable_shou_dan_li_jian_for_usr) {
				return false;
			}

			if (state == OPTION_STATE_INIT) {

				mViewCallback.onShowOptionATitle("APP下单立减活动");

				if (mIsLogined) {
					mViewCallback.onShowOptionADesc(m_shou_dan_li_jian_desc_for_usr);

					if (useMaxDiscount) {
						setSelected(1);
					} else {
						setSelected(0);
					}

				} else {
					mViewCallback.onShowOptionADesc("登录享受"
							+ m_shou_dan_li_jian_desc_def);
					setSelected(-1);
				}

			}

			return true;
		}

		@Override
		protected void doHide() {
			mViewCallback.onHideOptionA();
		}

		@Override
		protected void doShow() {
			mViewCallback.onShowOptionA();
		}

		/** selState: 1 选中，0 未选中，其他 禁用 */
		public final void setSelected(int selState) {

			// Any value other than 1 or 0 disables the option; the raw value is still passed to
			// the view.
			if (selState == 1) {
				this.state = OPTION_STATE_SELECTED;
			} else if (selState == 0) {
				this.state = OPTION_STATE_UNSELECTED;
			} else {
				state = OPTION_STATE_DISABLED;
			}

			mViewCallback.onSelectOptionA(selState);
		}
	}

	/**
	 * The quantity reduction: a fixed price off for each full group of unit bookings. desc holds
	 * the text last shown.
	 */
	private final class OptionB extends DiscountOption {

		String desc = "";

		@Override
		public long getCurVal() {
			return state == OPTION_STATE_SELECTED ? getMaxVal() : 0;
		}

		/**
		 * Example: price 1000, unit 2, 5 bookings gives 1000 * (5 / 2) = 2000, because integer
		 * division drops the odd booking.
		 */
		public long getMaxVal() {
			return isSelectable()
					&& (mReservationNumber >= m_zhi_ding_shang_pin_li_jian_unit) ? m_zhi_ding_shang_pin_li_jian_unit_price
					* (mReservationNumber / m_zhi_ding_shang_pin_li_jian_unit)
					: 0;
		}

		/**
		 * Also requires enough bookings, so with too few even an unselected B cannot be
		 * re-selected by clickOptionC or selectCoupon.
		 */
		@Override
		public boolean isSelectable() {
			return super.isSelectable()
					&& (mReservationNumber >= m_zhi_ding_shang_pin_li_jian_unit);
		}

		@Override
		protected boolean doUpdate(boolean useMaxDiscount) {

			// Disabled B is hidden.
			if (!m_enable_zhi_ding_shang_pin_li_jian) {
				return false;
			}

			if (state == OPTION_STATE_INIT) {

				mViewCallback.onShowOptionBTitle(m_zhi_ding_shang_pin_li_jian_title);

				if (mIsLogined) {

					if (TextUtils
							.isEmpty(m_zhi_ding_shang_pin_li_jian_time_range_desc)) {
						desc = "限时享受满减优惠活动";
					} else {
						desc = m_zhi_ding_shang_pin_li_jian_time_range_desc;
					}

					if (useMaxDiscount
							&& mReservationNumber >= m_zhi_ding_shang_pin_li_jian_unit) {
						setSelected(1);
					} else {
						setSelected(0);
					}

				} else {
					desc = "登录参与限时满减优惠活动";
					setSelected(-1);
				}

				mViewCallback.onShowOptionBDesc(desc);

			} else if (state == OPTION_STATE_SELECTED) {
				// 已选择， 检测条件是否满足
				if (mReservationNumber < m_zhi_ding_shang_pin_li_jian_unit) {
					// 不符合条件
					mViewCallback
							.onShowToast("由于预订份数未满"
									+ String.valueOf(m_zhi_ding_shang_pin_li_jian_unit)
									+ "份、已取消了指定商品立减优惠");
					// A selected B drops to unselected when the booking count falls below the
					// unit, with a toast.
					setSelected(0);
				}
			}

			return true;
		}

		@Override
		protected void doHide() {
			mViewCallback.onHideOptionB();
		}

		@Override
		protected void doShow() {
			mViewCallback.onShowOptionB();
		}

		/** selState: 1 选中，0 未选中，其他 禁用 */
		public final void setSelected(int selState) {

			if (selState == 1) {
				state = OPTION_STATE_SELECTED;
			} else if (selState == 0) {
				state = OPTION_STATE_UNSELECTED;
			} else {
				state = OPTION_STATE_DISABLED;
			}

			mViewCallback.onSelectOptionB(selState);

		}

	}

	/**
	 * The cash coupon. Its value is the selected coupon's amount converted to fen.
	 */
	private final class OptionC extends DiscountOption {

		@Override
		public long getCurVal() {
			// Guards against a null coupon, since state and coupon are meant to change together.
			return (state == OPTION_STATE_SELECTED && mCurCoupon != null) ? ArithUtils
					.priceToFen(mCurCoupon.getAmount()) : 0;
		}

		/**
		 * Uses the best qualifying coupon, not the selected one, for the maximum-discount
		 * comparison.
		 */
		public long getMaxVal() {
			if (isSelectable()) {
				CouponForProduct maxCoupon = getMaxDiscountCoupon();
				if (maxCoupon != null) {
					return ArithUtils.priceToFen(maxCoupon.getAmount());
				}
			}

			return 0;
		}

		@Override
		protected boolean doUpdate(boolean useMaxDiscount) {

			// Hidden for guests and when no coupons were returned.
			if (!mIsLogined || mCouponsForProduct == null
					|| mCouponsForProduct.isEmpty()) {
				return false;
			}

			if (state == OPTION_STATE_INIT) {

				if (mOptionB.state != OPTION_STATE_HIDE) {
				}

				mViewCallback.onShowOptionCTitle("使用现金券");

				// 选择默认coupon
				if (useMaxDiscount) {
					CouponForProduct maxCoupon = getMaxDiscountCoupon();

					if (maxCoupon != null) {

						// When B is already selected, the coupon replaces it only if it is worth
						// strictly more. Otherwise C starts unselected.
						if (mOptionB.state == OPTION_STATE_SELECTED) {

							if (mOptionB.getCurVal() < ArithUtils
									.priceToFen(maxCoupon.getAmount())) {
								// 现金券 > 满减
								mOptionB.setSelected(0);
								setSelected(maxCoupon);
							} else {
								setSelected(null);
							}

						} else {
							// 满减未选中，直接使用现金券
							setSelected(maxCoupon);

						}

					} else {
						// 没有可用现金券
						setSelected(null);
					}
				} else {
					// 不使用现金券
					setSelected(null);
				}

			} else if (state == OPTION_STATE_SELECTED) {
				// 已选择， 检测条件是否满足

				if (!checkCoupon(mCurCoupon, false)) {
					// 不符合条件
					mViewCallback
							.onShowToast("由于消费金额未满"
									+ MiscUtils.floatToPriceStr(mCurCoupon
											.getAvailableConsumeAmount())
									+ "元、已取消了您使用的现金券");
					setSelected(null);
				}

			}

			// The description is refreshed on each update, not only on INIT, so a cleared coupon
			// falls back to "please choose".
			if (state == OPTION_STATE_SELECTED) {
				mViewCallback.onShowOptionCDesc("已选择满"
						+ MiscUtils.floatToPriceStr(mCurCoupon
								.getAvailableConsumeAmount()) + "减"
						+ String.valueOf(mCurCoupon.getAmount()) + "现金券");
			} else if (state == OPTION_STATE_UNSELECTED) {
				mViewCallback.onShowOptionCDesc("请选择现金券");
			}

			return true;
		}

		/**
		 * null means unselected, not disabled, so C stays selectable after it is cleared.
		 */
		public final void setSelected(CouponForProduct coupon) {

			if (coupon != null) {
				mCurCoupon = coupon;
				state = OPTION_STATE_SELECTED;
				mViewCallback.onSelectOptionC(1);
			} else {
				mCurCoupon = null;
				state = OPTION_STATE_UNSELECTED;
				mViewCallback.onSelectOptionC(0);
			}

		}

		@Override
		protected void doHide() {
			mViewCallback.onHideOptionC();
		}

		@Override
		protected void doShow() {
			mViewCallback.onShowOptionC();
		}

	}

	/**
	 * Points redemption. m_ji_fen_consume holds points, and the value is those points converted to
	 * fen.
	 */
	private final class OptionD extends DiscountOption {

		@Override
		public long getCurVal() {

			// Points to fen: 3000 / 100 * 100 = 3000. Integer division drops a partial unit.
			return (state == OPTION_STATE_SELECTED && m_ji_fen_consume > 0 && m_ji_fen_consume_unit > 0) ? m_ji_fen_consume
					/ m_ji_fen_consume_unit * 100
					: 0;
		}

		/**
		 * Returns fen, unlike getMaxJiFenConsume. It is the smaller of the whole-unit balance in
		 * fen and the price times the percent. Example: 3050/100*100 = 3000 versus 8000 * 0.5 =
		 * 4000 gives 3000.
		 */
		public long getMaxVal(long curTotalPrice) {
			if (isSelectable()) {

				if (curTotalPrice <= 0) {
					return 0;
				}

				if (curTotalPrice < 10 * 100) {
					return 0;
				}

				// The cast truncates any fraction of a fen.
				long maxByPrecent = (long) (curTotalPrice * m_ji_fen_apply_precent);

				if (m_ji_fen_balance > 0 && m_ji_fen_consume_unit > 0) {
					long balanceConsume = (m_ji_fen_balance / m_ji_fen_consume_unit) * 100;

					if (balanceConsume > 0) {

						return (balanceConsume < maxByPrecent) ? balanceConsume
								: maxByPrecent;
					}
				}
			}

			return 0;
		}

		@Override
		protected boolean doUpdate(boolean useMaxDiscount) {
			boolean result = false;

			if (mIsLogined) {

				// The title, freeze flag and default selection are set only on INIT. The blocks
				// below re-check the result on every update.
				if (state == OPTION_STATE_INIT) {

					mViewCallback
							.onShowOptionDTitle("积分抵现金（现有积分" + String.valueOf(m_ji_fen_balance) + "）");
					mViewCallback.onShowOptionDFreeze(m_ji_fen_active);

					if (m_enable_ji_fen_for_product && m_ji_fen_active) {
						// 可使用积分
						int maxConsume = getMaxJiFenConsume(false);
						if (useMaxDiscount) {
							if (maxConsume > 0) {
								setSelected(maxConsume);
							} else {
								setSelected(-1);
							}
						} else {
							if (maxConsume > 0) {
								setSelected(0);
							} else {
								setSelected(-1);
							}
						}
					} else {
						// 不能使用积分
						setSelected(-1);
					}

				}

				// The other options may have reduced the remaining price, so the chosen points are
				// capped to the new maximum. A cap of 0 disables the option.
				if (state == OPTION_STATE_SELECTED) {

					int maxVal = getMaxJiFenConsume(false);

					if (m_ji_fen_consume > maxVal) {
						m_ji_fen_consume = maxVal;
					}

					if (m_ji_fen_consume > 0) {
						mViewCallback.onShowOptionDDesc("使用积分"
								+ String.valueOf(m_ji_fen_consume) + "抵"
								+ String.valueOf(m_ji_fen_consume / m_ji_fen_consume_unit) + "元");
					} else {
						setSelected(-1);
						mViewCallback.onShowOptionDDesc("每100积分可抵1元");
					}
				} else if (state == OPTION_STATE_UNSELECTED) {
					int maxVal = getMaxJiFenConsume(false);

					if (maxVal > 0) {
						mViewCallback.onShowOptionDDesc("每100积分可抵1元");
					} else {
						setSelected(-1);
						mViewCallback.onShowOptionDDesc("每100积分可抵1元");
					}
				} else if (state == OPTION_STATE_DISABLED) {

					// A disabled option becomes unselected again only when points are enabled and
					// active and a positive maximum now exists.
					if (!m_enable_ji_fen_for_product) {
						// 不可使用积分
						mViewCallback.onShowOptionDDesc("该产品不支持使用积分");
					} else if (!m_ji_fen_active) {
						// 积分冻结中
						mViewCallback.onShowOptionDDesc("每100积分可抵1元");
					} else {
						// 中途转为可使用状态
						int maxVal = getMaxJiFenConsume(false);

						if (maxVal > 0) {
							setSelected(0);
							mViewCallback.onShowOptionDDesc("每100积分可抵1元");
						} else {
							mViewCallback.onShowOptionDDesc("每100积分可抵1元");
						}

					}

				}

				result = true;
			}

			return result;
		}

		/** 设置积分抵现金值 */
		public void setSelected(int val) {

			// A positive value selects that many points, 0 unselects and a negative value
			// disables. The view's balance display follows each case.
			if (val > 0) {

				// 设置积分抵现金
				state = OPTION_STATE_SELECTED;
				m_ji_fen_consume = val;
				mViewCallback.onSelectOptionD(1);
				mViewCallback.onShowBalance(m_ji_fen_consume);

			} else if (val == 0) {
				// 取消积分使用
				state = OPTION_STATE_UNSELECTED;
				m_ji_fen_consume = 0;
				mViewCallback.onSelectOptionD(0);
				mViewCallback.onHideBalance();
			} else {
				// 禁用积分
				state = OPTION_STATE_DISABLED;
				m_ji_fen_consume = 0;
				mViewCallback.onSelectOptionD(-1);
				mViewCallback.onHideBalance();
			}
		}

		@Override
		protected void doHide() {
			mViewCallback.onHideOptionD();
		}

		@Override
		protected void doShow() {
			mViewCallback.onShowOptionD();
		}

	}

}
