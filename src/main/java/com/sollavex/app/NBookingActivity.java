/*
 * Runs the booking-confirmation screen for one product package. A background thread parses every
 * cached package record into the WarpBookData singleton, turns its item sets into room, other and
 * recommended view-model lists, and then posts bindInitData to the UI thread. bindInitData fills
 * the item containers and passes the unit price, count and reduction data to
 * DiscountPresenterImpl, which draws the discount rows through the IDiscountView callback below.
 * Count steps, date changes, recommended add-ons and login results all write back into that shared
 * state. Submission checks the form, turns the view models into an OrderViewInfo and posts it with
 * BookingRestClient. The reply comes back as EventBus events tagged "postOrder".
 */
package com.sollavex.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.util.LongSparseArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.adapter.NOrderCouponAdatper;
import com.sollavex.app.booking.model.CalendarModelImpl;
import com.sollavex.app.booking.presenter.DiscountPresenterImpl;
import com.sollavex.app.booking.rest.BookingRestClient;
import com.sollavex.app.booking.view.BookingActivity_v1;
import com.sollavex.app.booking.view.IDiscountView;
import com.sollavex.app.booking.view.PaymentActivity;
import com.sollavex.app.booking.view.PaymentResultActivity;
import com.sollavex.app.booking.widget.CouponSelectDlg;
import com.sollavex.app.business.impl.ComfirmAndPayBusiness_V42;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.dao.CacheBookingDataDao;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.entity.InvoiceInfo;
import com.sollavex.app.entity.InvoiceTypeBean;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.entity.booking.CItemInfo;
import com.sollavex.app.entity.booking.CItemSet;
import com.sollavex.app.entity.booking.CProductPackageInfo;
import com.sollavex.app.entity.booking.ItemExInfo;
import com.sollavex.app.entity.booking.PackageInfo;
import com.sollavex.app.entity.booking.PriceInfo;
import com.sollavex.app.entity.booking.WarpBookData;
import com.sollavex.app.entity.booking.WarpPrice;
import com.sollavex.app.entity.booking.view.ViewModelDate;
import com.sollavex.app.entity.booking.view.ViewModelItem;
import com.sollavex.app.entity.booking.view.ViewModelItemSet;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.widget.BookModifyDateWidget;
import com.sollavex.app.widget.ContactPicker;
import com.sollavex.app.widget.CustomDialog;
import com.sollavex.app.widget.IdCardsContainer;
import com.sollavex.app.widget.NBookingItemView;
import com.sollavex.app.widget.NBookingItemsContainer;
import com.sollavex.app.widget.NumericalChanger;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.UserProfile_v42;
import com.sollavex.model.entity.booking.CouponForProduct;
import com.sollavex.model.entity.booking.OrderInfo;
import com.sollavex.model.entity.booking.OrderInfoEntity;
import com.sollavex.model.entity.booking.OrderViewInfo;
import com.sollavex.utils.ArithUtils;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves most views on this screen, and onClick picks the action by view id.
 * The activity also registers with EventBus so it can receive the order reply.
 */
public class NBookingActivity extends BaseFragmentActivity implements View.OnClickListener {


	/**
	 * Serves two purposes. It is the request code of the business-error dialog, whose result
	 * always finishes the screen, and onPostOrderSuc compares it with the server status code to
	 * spot an expired reduction.
	 */
	private final static int REQUEST_CODE_BUSINESS_ERR = 1001;
	
	/**
	 * These three dates are read from the launching intent and passed on unchanged to the
	 * more-dates calendar activity.
	 */
	private Calendar mStartDate;
	private Calendar mEndDate;
	private Calendar mLimitEndDate;

	/**
	 * When true, onCreate only forwards the intent data to BookingActivity_v1 and finishes, and
	 * onDestroy skips its cleanup.
	 */
	boolean isTest = false;
	private long    mProductId;
	private long    mCommonPackageId;
	private String mBookPakcageName;
	private String mProductJsonStr;
	/**
	 * Set in onDestroy. Thread, network and EventBus callbacks check it so they do no UI work on a
	 * closed screen.
	 */
	private boolean mIsDestroyed;
	/**
	 * Worked out again from zero by both updateIDCard and postOrder while they walk the selected
	 * items. The click handler reads it to decide whether the ID-card inputs must be validated.
	 */
	private int mIdCardCount;
	private boolean mIsFreeBooking;
	/**
	 * Both limits come from the first common package of the first cached record in loadInitData.
	 * They bound the count selector, and the count restarts at the minimum after each reset.
	 */
	private int mMinOrderCount;
	private int mMaxOrderCount;

    public static final String EXTRA_FREEBOOKING = "isFreeBooking";
	public static final int REQUEST_CODE_PICK_CONTACT = 0x1202;
	public static final int REQUEST_CODE_FAPIAO_INCOMPLETE_ALERT = 0x1201;
	public static final int REQUEST_CODE_BACK_ALERT = 0x1203;

	public static final int MORECALENDARREQCODE = 34952;
	public static final int REQ_CODE_RECOMMONPKG = 39321;
	public static final int REQ_CODE_LOGIN = 26214;

	private String userCouponNo;

	/**
	 * Holds the chosen start date and the number of common packages. One instance is handed to
	 * every ViewModelItem built in handlerViewModel, so those models and this activity read the
	 * same values.
	 */
	public static class WrapBookingData {
		public Calendar         startCalendar;
		public int              commonPkgCount;
	}

	private WrapBookingData       mGlobal_Count_Date              = new WrapBookingData();

	/**
	 * Lets item rows open the shared date-picking widget. See ModifyDateListenerImpl at the end of
	 * the class.
	 */
	private NBookingItemView.ModifiyDateListener mMdyDateListener = new ModifyDateListenerImpl();
	
	/**
	 * The view half of the discount presenter. Each method looks its views up by id on every call
	 * and only shows, hides or fills them. User taps are sent back to mDiscountPresenter, which
	 * decides the new state.
	 */
	private final IDiscountView myDiscountViewCallback = new IDiscountView() {

		@Override
		public void onShowFinalPrice(String value) {
			TextView tvFinalPrice = (TextView) findViewById(R.id.tv_final_price);
			tvFinalPrice.setText(value);
		}

		@Override
		public void onShowFinalDiscountDesc(String value) {
			TextView tvFinalDiscountPrice = (TextView) findViewById(R.id.tv_final_discount_price);
			tvFinalDiscountPrice.setText(value);
		}

		@Override
		public void onHideLoginTips() {
			View tipsView = findViewById(R.id.tv_discount_login_tips);
			tipsView.setVisibility(View.GONE);
		}

		@Override
		public void onShowLoginTips(String tips) {
			TextView tipsView = (TextView) findViewById(R.id.tv_discount_login_tips);
			tipsView.setVisibility(View.VISIBLE);
			tipsView.setText(tips);
			tipsView.setOnClickListener(NBookingActivity.this);
		}

		@Override
		public void onHideOptionA() {
			View rootView = findViewById(R.id.discount_option_A);
			rootView.setVisibility(View.GONE);
		}

		@Override
		public void onShowOptionA() {
			View rootView = findViewById(R.id.discount_option_A);
			rootView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onShowOptionATitle(String title) {
			TextView tvTitle = (TextView) findViewById(R.id.tv_discount_option_A_title);
			tvTitle.setText(title);
		}

		@Override
		public void onShowOptionADesc(String desc) {
			TextView tvDesc = (TextView) findViewById(R.id.tv_discount_option_A_desc);
			tvDesc.setText(desc);
		}

		// A state of 1 shows the check image. Any other value hides it, because option A has no
		// clickable checkbox.
		@Override
		public void onSelectOptionA(int state) {
			View checkboxView = findViewById(R.id.img_discount_option_A_select);
			checkboxView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onHideOptionB() {
			View rootView = findViewById(R.id.discount_option_B);
			rootView.setVisibility(View.GONE);
		}

		@Override
		public void onShowOptionB() {
			View rootView = findViewById(R.id.discount_option_B);
			rootView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onShowOptionBTitle(String title) {
			TextView tvTitle = (TextView) findViewById(R.id.tv_discount_option_B_title);
			tvTitle.setText(title);
		}

		@Override
		public void onShowOptionBDesc(String desc) {
			TextView tvDesc = (TextView) findViewById(R.id.tv_discount_option_B_desc);
			tvDesc.setText(desc);
		}

		// A state of 0 or more makes option B selectable: 1 draws the checked icon, 0 the
		// unchecked one, and a tap on the icon or the row goes to the presenter. A negative state
		// clears the icon and both click handlers, so the row can no longer be toggled.
		@Override
		public void onSelectOptionB(int state) {
			final View rootView = findViewById(R.id.discount_option_B);
			final ImageView checkboxView = (ImageView) findViewById(R.id.img_discount_option_B_select);

			if(state >= 0) {
				checkboxView.setBackgroundResource(state == 1 ? R.drawable.order_submit_checked_icon : R.drawable.order_submit_pay_unchecked_icon);
				checkboxView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDiscountPresenter.clickOptionB();
					}
				});
				rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDiscountPresenter.clickOptionB();
					}
				});
			} else {
				checkboxView.setBackgroundResource(0);
				checkboxView.setOnClickListener(null);
				rootView.setOnClickListener(null);
			}
		}

		// The click handler is removed as well as the row being hidden, so a hidden row cannot
		// open the coupon list.
		@Override
		public void onHideOptionC() {
			final View rootView = findViewById(R.id.discount_option_C);
			rootView.setVisibility(View.GONE);
			rootView.setOnClickListener(null);
		}

		// The keyboard is closed before the coupon list is requested, so the dialog anchored to
		// the submit button is not covered.
		@Override
		public void onShowOptionC() {
			final View rootView = findViewById(R.id.discount_option_C);
			rootView.setVisibility(View.VISIBLE);
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftInput(NBookingActivity.this);
					mDiscountPresenter.showCoupons();
				}
			});
		}

		@Override
		public void onShowOptionCTitle(String title) {
			TextView tvTitle = (TextView) findViewById(R.id.tv_discount_option_C_title);
			tvTitle.setText(title);
		}

		@Override
		public void onShowOptionCDesc(String desc) {
			TextView tvDesc = (TextView) findViewById(R.id.tv_discount_option_C_desc);
			tvDesc.setText(desc);
		}

		@Override
		public void onSelectOptionC(int state) {
			final ImageView checkboxView = (ImageView) findViewById(R.id.img_discount_option_C_select);
			checkboxView.setBackgroundResource(state == 1 ? R.drawable.order_submit_checked_icon : R.drawable.order_submit_pay_unchecked_icon);
			checkboxView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDiscountPresenter.clickOptionC();
				}
			});
		}

		// The dialog asks the presenter, through onTryToSelect, whether each coupon may be picked.
		// On dismissal it returns the final choice to selectCoupon.
		@Override
		public void onShowCoupons(List<CouponForProduct> datas) {
			new CouponSelectDlg().show(NBookingActivity.this, datas, findViewById(R.id.next_to_pay), new CouponSelectDlg.Callback() {
				@Override
				public void onDismissed(CouponForProduct selectedCoupon) {
					mDiscountPresenter.selectCoupon(selectedCoupon);
				}

				@Override
				public boolean onTryToSelect(CouponForProduct coupon) {
					return mDiscountPresenter.canSelectCoupon(coupon);
				}
			});
		}

		// The balance editor belongs to option D, so it is hidden together with the row.
		@Override
		public void onHideOptionD() {
			final View rootView = findViewById(R.id.discount_option_D);
			rootView.setVisibility(View.GONE);
			final View balanceRootView = findViewById(R.id.discount_balance);
			balanceRootView.setVisibility(View.GONE);
		}

		// Tapping the row opens or closes the balance editor. This works only while optionDState
		// is 0 or more, which means onSelectOptionD has marked the option as usable. Passing -1 to
		// onShowBalance makes it preload the presenter's current get_ji_fen_consume value.
		@Override
		public void onShowOptionD() {
			final View rootView = findViewById(R.id.discount_option_D);
			rootView.setVisibility(View.VISIBLE);
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (optionDState >= 0) {
						View balanceRootView = findViewById(R.id.discount_balance);
						if (balanceRootView.getVisibility() == View.GONE) {
							onShowBalance(-1);
						} else {
							onHideBalance();
						}
					}
				}
			});
		}

		@Override
		public void onShowOptionDTitle(String title) {
			TextView tvTitle = (TextView) findViewById(R.id.tv_discount_option_D_title);
			tvTitle.setText(title);
		}

		@Override
		public void onShowOptionDDesc(String desc) {
			TextView tvDesc = (TextView) findViewById(R.id.tv_discount_option_D_desc);
			tvDesc.setText(desc);
		}

		// The flag is inverted for the view: true hides the extra
		// tv_discount_option_D_title_no_active label and false shows it.
		@Override
		public void onShowOptionDFreeze(boolean value) {
			if (value) {
				View tvDesc = findViewById(R.id.tv_discount_option_D_title_no_active);
				tvDesc.setVisibility(View.GONE);
			} else {
				View tvDesc = findViewById(R.id.tv_discount_option_D_title_no_active);
				tvDesc.setVisibility(View.VISIBLE);
			}
		}

		// Starts at -1 and is updated only by onSelectOptionD. The row's click handler reads it to
		// decide whether the balance editor may open.
		private int optionDState = -1;

		// A negative state greys the title and removes the checkbox icon and its listener. Any
		// other state shows a dark title and a checkbox drawn from the state (1 checked, else
		// unchecked) that reports taps to clickOptionD.
		@Override
		public void onSelectOptionD(int state) {
			optionDState = state;
			final TextView tvTitle = (TextView) findViewById(R.id.tv_discount_option_D_title);
			final ImageView checkboxView = (ImageView) findViewById(R.id.img_discount_option_D_select);

			if(state >= 0) {
				tvTitle.setTextColor(0xFF333333);
				checkboxView.setBackgroundResource(state == 1 ? R.drawable.order_submit_checked_icon : R.drawable.order_submit_pay_unchecked_icon);
				checkboxView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDiscountPresenter.clickOptionD();
					}
				});
			} else {
				tvTitle.setTextColor(0xFF999999);
				checkboxView.setBackgroundResource(0);
				checkboxView.setOnClickListener(null);
			}
		}

		// A value of -1 means "show the amount the presenter holds now". A result of 0 or less
		// leaves the field empty, so the hint with the presenter's consume rule shows instead. The
		// button sends the typed number, or -1 when the field is empty, to selectBalanceConsume.
		@Override
		public void onShowBalance(int value) {
			View rootView = findViewById(R.id.discount_balance);
			rootView.setVisibility(View.VISIBLE);
			final EditText et = (EditText) findViewById(R.id.et_balance_consume);
			int curConsume = value == -1? mDiscountPresenter.get_ji_fen_consume(): value;
			if(curConsume > 0) {
				et.setText(String.valueOf(curConsume));
			} else {
				et.setText("");
			}
			et.setHint(mDiscountPresenter.getConsumeRuleString());
			Button btn = (Button) findViewById(R.id.btn_set_consume);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String val = et.getText().toString();
					if(!TextUtils.isEmpty(val)) {
						mDiscountPresenter.selectBalanceConsume(Integer.valueOf(val));
					} else {
						mDiscountPresenter.selectBalanceConsume(-1);
					}
				}
			});
		}
		@Override
		public void onHideBalance() {
			View rootView = findViewById(R.id.discount_balance);
			rootView.setVisibility(View.GONE);
			View view = getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		@Override
		public void onShowToast(String value) {
			NBookingActivity.this.showToast(value);
		}

		// Only style -1 is handled, by showing the business-error dialog. Other styles are ignored
		// here.
		@Override
		public void onShowMsgDlg(int style, String title, String msg) {
			if(style == -1) {
				showBusinessErrDlg(title, msg);
			}
		}

		// Success hides the whole loading bar. The error path below keeps it visible so the reload
		// tip stays on screen.
		@Override
		public void onLoadDiscountInfoSuccess() {
			findViewById(R.id.discount_options_loading_bar).setVisibility(View.GONE);

		}

		// Stops the car animation and turns the reload tip into a retry button that calls
		// loadUsrDiscountInfo again.
		@Override
		public void onLoadDiscountInfoErr(String errmsg) {
			findViewById(R.id.prg_discount_option_loading).setVisibility(View.GONE);
			((AnimationDrawable) ((ImageView) findViewById(R.id.anim_car)).getDrawable()).stop();
			TextView tvReloadTip = (TextView) findViewById(R.id.tv_discount_option_reload_tip);
			tvReloadTip.setVisibility(View.VISIBLE);
			tvReloadTip.setText(errmsg);
			tvReloadTip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDiscountPresenter.loadUsrDiscountInfo();
				}
			});
		}

		// The message is written into the reload tip while the tip is hidden, so it only appears
		// if onHideLoadingDlg later shows the tip.
		@Override
		public void onShowLoadingDlg(String title, String msg) {
			findViewById(R.id.discount_options_loading_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.prg_discount_option_loading).setVisibility(View.VISIBLE);
			((AnimationDrawable) ((ImageView) findViewById(R.id.anim_car)).getDrawable()).start();
			TextView tvReloadTip = (TextView) findViewById(R.id.tv_discount_option_reload_tip);
			tvReloadTip.setVisibility(View.GONE);
			tvReloadTip.setText(msg);
		}

		// Stops the progress display but leaves the loading bar visible with the reload tip shown.
		// Only onLoadDiscountInfoSuccess removes the bar.
		@Override
		public void onHideLoadingDlg() {
			findViewById(R.id.prg_discount_option_loading).setVisibility(View.GONE);
			((AnimationDrawable) ((ImageView) findViewById(R.id.anim_car)).getDrawable()).stop();
			findViewById(R.id.tv_discount_option_reload_tip).setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Guards the order-count stepper. onBeforeChange returns true to let the change happen and
	 * false to block it. Nothing happens in onChanged, so all work is done before the new value is
	 * shown.
	 */
	private final NumericalChanger.OnValueChangeListener mOnOrderCountChangeListener = new NumericalChanger.OnValueChangeListener() {
		@Override
		public boolean onBeforeChange(int cur, int min, int max, boolean add) {
			// Prices are looked up by the start date formatted as yyyy-MM-dd. With no entry for
			// that date, every step is refused with a shortage toast.
			PriceInfo price_info = WarpBookData.getWrapBookDataInstance().mCommonProductPackage.getPriceInfo().
					get(YcfDateUtils.getCalendarString("yyyy-MM-dd", mGlobal_Count_Date.startCalendar));
			if(price_info == null) {
				showToast("当前日期的数量不足");
			} else {
				// Adding is refused at the maximum, when the day's price is 0 or less, or when any
				// room or other item set reports too little stock for the current count cur. For
				// example, with cur 3 and max 3 the step is blocked before the stock check runs.
				if(add) {
					if(cur == max) {
						showToast("不能超过最大购买份数了哦");
						return false;
					}
					if(price_info.getPrice() <= 0.0f) {
						showToast("当前日期的数量不足");
						return false;
					}
					if(!enoughBuyOfCount(cur, System.currentTimeMillis())) {
						showToast("当前日期的数量不足");
						return false;
					}
				} else {
					// Removing is refused only at the minimum. For example, with min 1 and cur 1
					// the step is blocked.
					if(cur == min) {
						showToast("不能小于最小购买份数了哦");
						return false;
					}
				}
				// Once a step is accepted, the shared count changes first and the presenter's
				// reservation number second. Then the view models, both containers and the ID-card
				// count are refreshed, so everything matches the number the stepper is about to
				// show.
				if(add) {
					mGlobal_Count_Date.commonPkgCount++;
					mDiscountPresenter.addReservationNumber();
				} else {
					mGlobal_Count_Date.commonPkgCount--;
					mDiscountPresenter.reduceReservationNumber();
				}
				WarpPrice warpPrice = new WarpPrice();
				changeViewModelCount(warpPrice, add);
				mRoomItemContainer.updateCountUI();
				mOtherItemContainer.updateCountUI();
				updateIDCard();
				return true;
			}
			return false;
		}

		@Override
		public void onChanged(int newCount) {
		}
	};

	/**
	 * All three lists are created on the loader thread in loadInitData and stay null until then.
	 * Room sets hold items of type 0, other sets hold the rest, and mReCommonViewModels holds the
	 * recommended add-on packages.
	 */
	List<ViewModelItemSet>  mCommonRoomViewModels;
	List<ViewModelItemSet>  mCommonOtherViewModels;
	List<ViewModelItemSet>  mReCommonViewModels;
	private YCFProgressDialog     mLoadingDlg;

	private View                  mVRoomIcon;
	private View                  mVOtherIcon;
	private View                  mVCoupon;
	private View                  mVReductionContainer;
	private ImageView             mIvReductionRbtn;
	private TextView              mTvReductionTitle;
	private TextView              mTvReductionSubTitle;
	private NumericalChanger           mPkgSelector;
	private NBookingItemsContainer                          mRoomItemContainer;
	private NBookingItemsContainer                          mOtherItemContainer;
	private View         mShoudanlijianEnableIcon;
	private TextView     mTvShoudanlijianTitle;
	private TextView     mTvShoudanlijianDesc;
	private TextView     mTvLoginTxt;
	private TextView     mTvCreditDesc;
	private TextView     mTvCreditValue;
	private CheckBox     mCbCreditCheckBox;
	private CheckBox     mCbReductionSelect;
	private TextView              mTvRecmdItemEntryDesc;
	private TextView              tv_reductdesc;
	private BookModifyDateWidget              mModifyDateWidget;
	
	private ContactPicker         mContactPicker;
	private IdCardsContainer                                mIdCardsContainer;

	private PopupWindow                  mCouponPopWindow;

	private int                          mTakeOffPrice;
	private float                        mTotalPrice;
	private int                          mCouponPrice;//优惠劵金额
	private int mInvoiceOpenType;
	private OrderViewInfo mOrderViewInfo;

	private TextView mTvPriceInfo;
	private View    mVServiceBtn;
	private Button                        mSumitBtn;
	private TextView                      mTVFaPiaoState;

	private TextView                      mTVReductionTitle;
	private TextView                      mTVReductionSubTitle;
	private TextView                    mTvTravelDateTitle;
	private TextView                    mTvTravelDateDesc;
	private View mCredictContainer;

	private TextView     		 mTvReductionDesc;
	private InvoiceInfo                                     mInvoiceInfo;
	/**
	 * The total last returned by the recommended-package screen. Changes reach the presenter as a
	 * difference through changePrice, and resetData sets it back to 0.
	 */
	private float 					mRecommendPrice;	//再搭配一下的价格

	private View   							mDiscountLoadingView;
	private View                			mTvDiscountReloadTip;

	private int                   		mCreditValuePrice = 0;
	private DiscountPresenterImpl mDiscountPresenter;

	private View                  mVAllPrivgContainer;

	private int                          mCreditValue=0;
	private int                          mCreditPerCNY=0;  //多少积分一元

	/**
	 * The number of cache records saved just before the calendar opens. appendBookData loads only
	 * the records added beyond this number.
	 */
	private   int 						  mBookDataRecordCount;

	private NOrderCouponAdatper    mOrderCouponAdapter;
	private  int mSelectCounponPos	 = -1;

	/**
	 * Caches rule texts keyed by the comma-joined item id string, so the same selection is not
	 * fetched twice.
	 */
	private final HashMap<String, String>  mRuleMap                         = new HashMap<String,String>();

	private float mAvailableConsumeAmount;
	private long mChannelLinkId;

	static final int MSG_1 = 0x01;

	static final int MSG_2 = 0x02;

	static final int MSG_3 = 0x04;

	static final int MSG_4 = 0x08;

	static final int MSG_5_HANDLER_DATA = 0x10;

	static final int MSG_6=0x20;

	/**
	 * Outside test mode the steps must run in this order. initViewsEx reads mIsFreeBooking, so
	 * receiverIntentData must come first. loadInitData starts the loader thread, and its
	 * bindInitData is posted to the UI thread, so it runs only after onCreate returns, by which
	 * time mDiscountPresenter exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Test path: rebuilds the cached record list, builds a CalendarModelImpl from the intent
        // values, opens BookingActivity_v1 with the same data and closes this screen.
        if (isTest) {
			Intent intent = getIntent();
			Calendar startDate = null;
			Calendar firstDate = (Calendar) intent.getSerializableExtra("firstDate");
			startDate = YcfDateUtils.getCalendarInstance(firstDate);
			long productId = intent.getLongExtra("productId", 0L);
			long packageId = intent.getLongExtra("packageId",0L);
			ArrayList<String> mJsonList = new ArrayList<String>();
			List<String> data_list = new CacheBookingDataDao(this).queryCacheList(-1);
			for(String json_data :data_list){
				mJsonList.add(json_data);
			}
			boolean isFreeBooking = intent.getBooleanExtra("isFreeBooking", false);
			long channelLinkId = intent.getLongExtra("channelLinkId", 0);
			Calendar limitEndDate = (Calendar)intent.getSerializableExtra("limitEndDate");
			Calendar endDate = (Calendar)intent.getSerializableExtra("endDate");
			Calendar mStartDate = (Calendar)intent.getSerializableExtra("startDate");
	 		new CalendarModelImpl(this,  mStartDate, endDate, limitEndDate, productId, packageId, channelLinkId, mJsonList);
 			BookingActivity_v1.start(this, mJsonList,  mStartDate, endDate,
					limitEndDate, startDate, productId,  channelLinkId,isFreeBooking);
			this.finish();

		} else {
			this.receiverIntentData();
			initViewsEx();
			this.loadInitData();
			// Fills mInvoicePriceMap, which the submit check uses to compare the final price with
			// the chosen invoice type's limit.
			loadInvoiceType();

			mDiscountPresenter = new DiscountPresenterImpl(this, myDiscountViewCallback);
			mDiscountPresenter.onCreate();

			// Registration is needed for the @Subscriber methods tagged "postOrder" to receive the
			// order reply. onDestroy unregisters.
			EventBus.getDefault().register(NBookingActivity.this);
		}
	}

	/**
	 * Saves the contact picker with false, unlike the save(true) made after a successful order. It
	 * also marks the screen destroyed so later callbacks do nothing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!isTest) {
			mContactPicker.save(false);
			mDiscountPresenter.onDestroy();
			EventBus.getDefault().unregister(NBookingActivity.this);
			mIsDestroyed = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Must run after receiverIntentData because the free-booking flag picks which rule group and
	 * contact fields are used. The contact picker is prefilled with the account name and phone
	 * only when the user is logged in.
	 */
	private void initViewsEx() {
		setContentView(R.layout.activity_nbooking_layout);
		mModifyDateWidget      = (BookModifyDateWidget)findViewById(R.id.modifydatewidget);
		mModifyDateWidget.initData(true);

		mRoomItemContainer  = (NBookingItemsContainer)findViewById(R.id.room_item_container);
		mOtherItemContainer = (NBookingItemsContainer)findViewById(R.id.other_item_container);
		mRoomItemContainer.setmIsCommonPackageContainer(true);
		mOtherItemContainer.setmIsCommonPackageContainer(true);
		findViewById(R.id.title_back).setOnClickListener(this);
		mTvRecmdItemEntryDesc = (TextView)findViewById(R.id.tv_recmd_item_entry_desc);
		mVServiceBtn = findViewById(R.id.servicebtn);
		mVServiceBtn.setOnClickListener(this);

		mVRoomIcon = findViewById(R.id.room_item_group_icon);
		mVOtherIcon = findViewById(R.id.other_item_group_icon);
		mTvTravelDateTitle = (TextView)findViewById(R.id.tv_travel_date_title);
		mTvTravelDateDesc = (TextView)findViewById(R.id.tv_travel_date_desc);
		mTvTravelDateDesc.setOnClickListener(this);
		mSumitBtn = (Button) findViewById(R.id.next_to_pay);
		mSumitBtn.setOnClickListener(this);
		mOrderCountSelector = (NumericalChanger)findViewById(R.id.pkgselector);
		mOrderCountSelector.setOnValueChangeListener(mOnOrderCountChangeListener);
		mIdCardsContainer = (IdCardsContainer)findViewById(R.id.id_card_container);

		mLoadingDlg = new YCFProgressDialog(this);
		mLoadingDlg.setMessage(getString(R.string.loading_text));
		mLoadingDlg.setCancelable(false);
		mLoadingDlg.setCanceledOnTouchOutside(false);

		// Free booking shows its own rule group. Only the normal rule bar is clickable, and it
		// opens loadRule.
		if( mIsFreeBooking ) {
			findViewById(R.id.free_booking_rule_group).setVisibility(View.VISIBLE);
			findViewById(R.id.booking_rule_group).setVisibility(View.GONE);
		} else {
			findViewById(R.id.free_booking_rule_group).setVisibility(View.GONE);
			findViewById(R.id.booking_rule_group).setVisibility(View.VISIBLE);
			findViewById(R.id.rule_link_bar).setOnClickListener(this);
		}

		mContactPicker = (ContactPicker) findViewById(R.id.contact_picker);
		mContactPicker.setCallback(new ContactPicker.Callback() {
			@Override
			public void onRequestPickContact() {
				Intent intent = new Intent();
				// A standard contacts pick. The chosen contact comes back under
				// REQUEST_CODE_PICK_CONTACT and is read by queryContact.
				intent.setAction("android.intent.action.PICK");
				intent.setData(ContactsContract.Contacts.CONTENT_URI);
				 startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
			}
		});
		String initName = "";
		String initPhone = "";
		if(UserInfoOperation.getInstance().isLogin()) {
			initName = UserInfoOperation.getInstance().getUserName();
			initPhone = UserInfoOperation.getInstance().getCellPhone();
		}
		mContactPicker.initSetup(mIsFreeBooking, initName, initPhone);

		if (mIsFreeBooking) {
			findViewById(R.id.other_group).setVisibility(View.GONE);
		} else {
			mTVFaPiaoState = (TextView) findViewById(R.id.tv_fapiao_state);
		}

		View v = findViewById(R.id.mid_layout);
		// Returning false lets the touch carry on to the scrolling content after the keyboard is
		// closed.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				hideSoftInput(NBookingActivity.this);
				return false;
			}
		});
	}

	/**
	 * The package's invoice open type chooses the layout. 0 hides the invoice bar and the whole
	 * other_group. 1 shows a bar that opens the invoice editor. 2 shows a bar that cannot be
	 * clicked, with the package's invoice text (when there is any) and no arrow drawables. Other
	 * values leave the views unchanged.
	 */
	private void setInvoiceStateView() {
		View invoiceContaineView  = findViewById(R.id.fapiao_bar);
		TextView tv_invoice_state = (TextView)findViewById(R.id.tv_fapiao_state);
		mInvoiceOpenType = WarpBookData.getWrapBookDataInstance().mCommonProductPackage.getInvoiceOpenType();
		String invoiceContent = WarpBookData.getWrapBookDataInstance().mCommonProductPackage.getInvoiceContent();
		if(mInvoiceOpenType == 0) {
			invoiceContaineView.setVisibility(View.GONE);
			findViewById(R.id.other_group).setVisibility(View.GONE);
		} else if(1 == mInvoiceOpenType) {
			invoiceContaineView.setVisibility(View.VISIBLE);
			invoiceContaineView.setOnClickListener(this);
		} else if (2 == mInvoiceOpenType) {
			invoiceContaineView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(invoiceContent)) {
				tv_invoice_state.setText(invoiceContent);
			}
			tv_invoice_state.setCompoundDrawables(null,null,null,null);
		}
	}

	/**
	 * Runs on the UI thread once the loader has finished. The presenter setup sits between
	 * beginInitSetup and endInitSetup. If the start date has no price, the screen toasts and
	 * finishes without calling endInitSetup.
	 */
	private final void bindInitData() {
		showOrderCount();
		showMinimumPriceForTravelDate();
		showTravelDate();
		showRoomItems();
		showOtherItems();
		showRecmdItemsEntry();
		updateIDCard();
		showPayButtonLabel();
		setInvoiceStateView();
		// 初始化金额数据
		mDiscountPresenter.beginInitSetup();
		mDiscountPresenter.setProductId(mProductId);
		mDiscountPresenter.setCommonPackageId(mCommonPackageId);
		mDiscountPresenter.setReservationNumber(mGlobal_Count_Date.commonPkgCount);
		PriceInfo priceInfo = WarpBookData.getWrapBookDataInstance().mCommonProductPackage.getPriceInfo().
				get(YcfDateUtils.getCalendarString("yyyy-MM-dd", mGlobal_Count_Date.startCalendar));
		if (priceInfo == null) {
			showToast("当日价格信息不存在！");
			NBookingActivity.this.finish();
		} else {
			// Prices are converted with ArithUtils.priceToFen before they reach the presenter,
			// which keeps its amounts in those integer units.
			mDiscountPresenter.setUnitPrice(ArithUtils.priceToFen(priceInfo.getPrice()));
			if(priceInfo.getHaveReduction()) {
				mDiscountPresenter.set_zhi_ding_shang_pin_li_jian(priceInfo.getReductionId(), priceInfo.getReductionNum(),
						ArithUtils.priceToFen(priceInfo.getReductionPrice()), priceInfo.getReductionTimeRangeTips(),
						WarpBookData.getWrapBookDataInstance().mCommonProductPackage.getReductionDescriptTemplate());
				mDiscountPresenter.setEnable_zhi_ding_shang_pin_li_jian(true);
			} else {
				mDiscountPresenter.setEnable_zhi_ding_shang_pin_li_jian(false);
			}
			mDiscountPresenter.endInitSetup();
		}
	}

	/**
	 * The date-change version of bindInitData. It updates the presenter already set up, clears the
	 * extra price that changePrice added for recommended packages (resetData has zeroed
	 * mRecommendPrice), and asks the presenter to recompute. It requires a PriceInfo for the new
	 * start date.
	 */
	private final void bindResetData() {
		showOrderCount();
		showMinimumPriceForTravelDate();
		showTravelDate();
		showRoomItems();
		showOtherItems();
		showRecmdItemsEntry();
		updateIDCard();
		// 更新金额数据
		mDiscountPresenter.setReservationNumber(mGlobal_Count_Date.commonPkgCount);
		PriceInfo priceInfo = WarpBookData.getWrapBookDataInstance().mCommonProductPackage.getPriceInfo().
				get(YcfDateUtils.getCalendarString("yyyy-MM-dd", mGlobal_Count_Date.startCalendar));
		mDiscountPresenter.setUnitPrice(ArithUtils.priceToFen(priceInfo.getPrice()));
		if(priceInfo.getHaveReduction()) {
			mDiscountPresenter.set_zhi_ding_shang_pin_li_jian(priceInfo.getReductionId(), priceInfo.getReductionNum(),
					ArithUtils.priceToFen(priceInfo.getReductionPrice()), priceInfo.getReductionTimeRangeTips(),
					WarpBookData.getWrapBookDataInstance().mCommonProductPackage.getReductionDescriptTemplate());
			mDiscountPresenter.setEnable_zhi_ding_shang_pin_li_jian(true);
		} else {
			mDiscountPresenter.setEnable_zhi_ding_shang_pin_li_jian(false);
		}
		mDiscountPresenter.resetExtraPrice();
		mDiscountPresenter.update();
	}

	/**
	 * Called at bind time and again after the login result, so the label follows the current login
	 * state.
	 */
	private final void showPayButtonLabel(){
		if(UserInfoOperation.getInstance().isLogin()) {
			((Button)findViewById(R.id.next_to_pay)).setText("提交预订");
		} else {
			((Button)findViewById(R.id.next_to_pay)).setText("非会员快捷预订");
		}
	}

	/**
	 * The stepper is always redrawn with the current shared count, which resetData sets back to
	 * the minimum after a date change.
	 */
	private final void showOrderCount() {
		mOrderCountSelector.setTitle("预订份数");
		mOrderCountSelector.setMaxValue(mMaxOrderCount);
		mOrderCountSelector.setMinValue(mMinOrderCount);
		mOrderCountSelector.setCurValue(mGlobal_Count_Date.commonPkgCount);
	}

	/**
	 * Shows the date as yyyy-MM-dd followed by the weekday in brackets. When the package has room
	 * items it uses the other title and adds a check-in suffix. A price with a reduction adds a
	 * left icon next to the arrow.
	 */
	private void showTravelDate() {
		if(mIsFreeBooking) {
			findViewById(R.id.travel_date_group).setVisibility(View.GONE);
		} else {
			String dateDesc = YcfDateUtils.getCalendarString("yyyy-MM-dd", mGlobal_Count_Date.startCalendar) + "(" + YcfDateUtils.getCalendarString("E", mGlobal_Count_Date.startCalendar) + ")";
			PriceInfo priceInfo = WarpBookData.getWrapBookDataInstance().mCommonProductPackage.getPriceInfo().
					get(YcfDateUtils.getCalendarString("yyyy-MM-dd", mGlobal_Count_Date.startCalendar));
			if (priceInfo != null) {
				if(priceInfo.getHaveReduction())
					mTvTravelDateDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.oder_favorable_icon, 0,R.drawable.reservation_arrow_iocn, 0);
				else
					mTvTravelDateDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.reservation_arrow_iocn, 0);
			}

			if( mCommonRoomViewModels.size() == 0 ) {
				mTvTravelDateTitle.setText(R.string.order_datail_field6);
			} else {
				mTvTravelDateTitle.setText(R.string.order_datail_field5);
				dateDesc += "入住";
			}
			mTvTravelDateDesc.setText(dateDesc);
		}
	}

	/**
	 * Builds "¥", the price and a per-unit suffix. The first span covers the symbol, the price and
	 * the "/"; the second covers only the last character. For price text "199" the string is
	 * "¥199/份": the first span runs from 0 to 5 over "¥199/" and the second from 5 to 6 over "份".
	 */
	private void showMinimumPriceForTravelDate() {
		PriceInfo priceInfo = WarpBookData.getWrapBookDataInstance().mCommonProductPackage.
				getPriceInfo().get(YcfDateUtils.getCalendarString("yyyy-MM-dd", mGlobal_Count_Date.startCalendar));
		if(priceInfo == null) {
			mOrderCountSelector.setAuxInfo("");
		} else {
			SpannableStringBuilder pricesb = new SpannableStringBuilder("¥");
			String pricestr = StringUtils.floatToString(priceInfo.getPrice());
			pricesb.append(pricestr);
			pricesb.append("/份");
			int morgray = getResources().getColor(R.color.t2_50);
			int orgcolor = getResources().getColor(R.color.btnp_50);
			pricesb.setSpan(new ForegroundColorSpan(orgcolor), 0, pricestr.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			pricesb.setSpan(new ForegroundColorSpan(morgray), pricestr.length()+2, pricestr.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mOrderCountSelector.setAuxInfo(pricesb);
		}
	}

	/**
	 * An empty or null list hides the whole room group. The container is never bound in that case.
	 */
	private final void showRoomItems(){
		if( mCommonRoomViewModels != null && mCommonRoomViewModels.size() > 0 ) {
			mRoomItemContainer .bingViewModel(mCommonRoomViewModels, mMdyDateListener);
			mRoomItemContainer .updateUi();
		} else {
			findViewById(R.id.room_item_group).setVisibility(View.GONE);
		}
	}

	private final void showOtherItems(){
		if( mCommonOtherViewModels != null && mCommonOtherViewModels.size() > 0 ) {
			mOtherItemContainer.bingViewModel(mCommonOtherViewModels, mMdyDateListener);
			mOtherItemContainer.updateUi();
		} else {
			findViewById(R.id.other_item_group).setVisibility(View.GONE);
		}
	}

	/**
	 * Hidden when no recommended package sets exist. Once something is picked, the entry shows the
	 * added amount, for example "+ ¥ 120". Otherwise it shows the default prompt.
	 */
	private final void showRecmdItemsEntry() {
		if(mReCommonViewModels.size() == 0 ) {
			findViewById(R.id.recmd_item_group).setVisibility(View.GONE);
		} else {
			findViewById(R.id.recmd_item_group).setVisibility(View.VISIBLE);
			findViewById(R.id.recmd_item_group).setOnClickListener(this);
			if(mRecommendPrice > 0.0f) {
				String s = StringUtils.floatToString(mRecommendPrice);
				mTvRecmdItemEntryDesc.setTextColor(getResources().getColor(R.color.cm_50));
				mTvRecmdItemEntryDesc.setText("+ ¥ " + s);
			} else {
				mTvRecmdItemEntryDesc.setText(R.string.nbook_tv_txt1);
				mTvRecmdItemEntryDesc.setTextColor(getResources().getColor(R.color.t3_50));
			}
		}
	}

	/**
	 * Puts the launch values into a Bundle. A null selectDate falls back to
	 * YcfDateUtils.getCalendarInstance(). The order-count limits the screen actually uses are
	 * reloaded from the cached data in loadInitData.
	 */
	public static void startNBookingActivity(Context ctx, Calendar selectDate, String packageName/*打包名称*/, long channelLinkId,
                                             long packageId, long productId, Calendar limitEndDate,
                                             Calendar endDate, Calendar mStartDate, boolean isFreeBooking,
                                             int minOrderCount, int maxOrderCount, String productJson) {
		Bundle data = new Bundle();

		Calendar firstDate;

		if(selectDate == null) {
			firstDate = YcfDateUtils.getCalendarInstance();
		} else {
			firstDate = selectDate;
		}

		data.putSerializable("firstDate", firstDate);
		data.putLong("channelLinkId", channelLinkId);
		data.putLong("packageId", packageId);
		data.putLong("productId", productId);

		data.putSerializable("startDate", mStartDate);
		data.putSerializable("endDate", endDate);
		data.putSerializable("limitEndDate", limitEndDate);
		data.putBoolean("isFreeBooking", isFreeBooking);
		data.putString("packageName", packageName);
		data.putInt("minOrderCount", minOrderCount);
		data.putInt("maxOrderCount", maxOrderCount);
		Log.d("", "productJson before put:"+productJson);
		data.putString("productJson",productJson);

		Intent intent = new Intent(ctx,NBookingActivity.class);
		intent.putExtras(data);
		ctx.startActivity(intent);
	}

	/**
	 * Joins the ids of all room items, then all other items, with commas. In item sets of type 2
	 * only selected items are counted. An empty result means nothing is chosen yet and only a
	 * toast is shown.
	 */
	private final void loadRule() {
		boolean isFirst = true;
		StringBuffer sb = new StringBuffer();
		for(ViewModelItemSet itemset : mCommonRoomViewModels) {
			final int itemSetType = itemset.getmDataItemSet().getItemSetType();
			final List<ViewModelItem> items = itemset.getmViewModelItemList();
			for (ViewModelItem item : items) {
				if (itemSetType == 2 && item.isSelected() == false) {
					continue;
				}
				if(isFirst) {
					isFirst = false;
				} else {
					sb.append(",");
				}
				sb.append(item.getmDataItem().getItemId());
			}
		}
		for(ViewModelItemSet itemset : mCommonOtherViewModels) {
			final int itemSetType = itemset.getmDataItemSet().getItemSetType();
			final List<ViewModelItem> items = itemset.getmViewModelItemList();
			for (ViewModelItem item : items) {
				if (itemSetType == 2 && item.isSelected() == false) {
					continue;
				}
				if(isFirst) {
					isFirst = false;
				} else {
					sb.append(",");
				}
				sb.append(item.getmDataItem().getItemId());
			}
		}

		final String item_ids = sb.toString();
		if(TextUtils.isEmpty(item_ids)) {
			showToast("尚未完成套餐选择");
		} else {
			// A cached rule is shown at once. Otherwise the most-strict policy is fetched. A
			// non-empty successful reply is cached with its spaces removed. A failed or empty
			// reply shows the default rule text, which is not cached, so the next tap tries the
			// server again.
			String cacheRule = mRuleMap.get(item_ids);
			if(cacheRule != null) {
				SimpleTextDialogActivity.show(this, "退改规则", cacheRule, false);
			} else {
				APIRestClient.getMostStrictPolicyRule(this, item_ids,
						new NCustomObjectHttpResponseHandler<String>(String.class) {
							@Override
							public void onStart() {
								if( !mIsDestroyed ) {
									mLoadingDlg.show();
								}
							}
							@Override
							public void onFinish() {
								if( !mIsDestroyed ) {
									mLoadingDlg.dismiss();
								}
							}
							@Override
							public void onFailure(int statusCode, String responseString, int errorCode, String errorMsg) {
								if( !mIsDestroyed ) {
									showToast("网络好像有点问题，请稍后再试");
								}
							}
							@Override
							public void onSuccess(int statusCode, String responseString,boolean success, int code, String message, String rule_desc) {
								if( !mIsDestroyed ) {
									String content;
									if(success && !TextUtils.isEmpty(rule_desc)) {
										content = StringUtils.remove(rule_desc, ' ');
										mRuleMap.put(item_ids, content);
									} else {
										content = getString(R.string.default_tuigaiguize);
									}
									SimpleTextDialogActivity.show(NBookingActivity.this, "退改规则", content, false);
								}
							}
						});
			}
		}
	}

	/**
	 * Turns one package's item sets into view models. isCommon is true only for the main common
	 * package. Item sets of type 3 in that package give one single-item ViewModelItemSet per item,
	 * and every other set gives one ViewModelItemSet holding all its items. Common sets go to the
	 * room or other list by item type, and recommended ones go to mReCommonViewModels.
	 */
	private void handlerViewModel(boolean isCommon, CProductPackageInfo cPkgInfo){
		LongSparseArray<CItemSet> commonItemSets = null;
		List<ViewModelItem> commonItemList = null;
		commonItemSets = cPkgInfo.getItemSetMap();
		final boolean isAlone = cPkgInfo.getPackageType() == 0 ? false : true;
		final int itemSetSize = commonItemSets.size();
		for(int i = 0; i < itemSetSize; ++i) {
			final CItemSet itemset = commonItemSets.valueAt(i);
			final List<CItemInfo> itemsList = itemset.getmItemsList();
			final int itemSize = itemsList.size();
			final boolean isNormalSetType = isCommon?3==itemset.getItemSetType()?true:false:false;
			commonItemList = null;
			if(!isNormalSetType) {
				commonItemList = new ArrayList<ViewModelItem>();
			}
			for(int j = 0;j < itemSize;++j){
				CItemInfo item = itemsList.get(j);
				// For a recommended package of a non-zero type, an item already known in the
				// singleton's item map stops the whole method. This happens when the package type
				// is 1, or when the item has the same count in the main package and in this
				// package. Sets already added stay, and the remaining sets are skipped.
				if(isAlone && !isCommon) {
					CItemInfo findItemInfo = WarpBookData.getWrapBookDataInstance().mItems.get(item.getItemId());
					if( findItemInfo != null ) {
						if(cPkgInfo.getPackageType() == 1) {
							return;
						}
						ItemExInfo mainPkgExInfo = findItemInfo.getBelongPkgsInfo().get(
								WarpBookData.getWrapBookDataInstance().mMainPackageId);
						ItemExInfo currentPkgExInfo = findItemInfo.getBelongPkgsInfo().get(
								cPkgInfo.getProductPackageId());
						if (mainPkgExInfo != null && currentPkgExInfo != null &&
								mainPkgExInfo.itemCount == currentPkgExInfo.itemCount) {
							return;
						}
					}
				}
				// A recommended package of type 0 is also dropped from the first room item (type
				// 0) onward.
				if( !isAlone && !isCommon && item.getItemType() == 0 ) {
					return;
				}
				ViewModelItem itemModel = new ViewModelItem(item,itemset,cPkgInfo,mGlobal_Count_Date,isCommon,j);
				// An alone item that is not a room item is tied to the first package in its
				// alone-package list. The addition-package code later uses that id for counts and
				// prices.
				if(item.isAloneItem() && item.getItemType() != 0 && item.getAloneItemOfPkgIdList().size() > 0 ){
					itemModel.setmAloneItemOfPkgId(item.getAloneItemOfPkgIdList().get(0));
				}
				itemModel.setmPkgId(cPkgInfo.getProductPackageId());
				if(isNormalSetType) {
					commonItemList = new ArrayList<ViewModelItem>(1);
					commonItemList.add(itemModel);
					if(isCommon){
						if(item.getItemType() == 0) {
							ViewModelItemSet view_model_item_set = new ViewModelItemSet(itemset, cPkgInfo,commonItemList);
							view_model_item_set.relationViewModelItems();
							mCommonRoomViewModels.add(view_model_item_set);
						} else {
							ViewModelItemSet view_model_item_set = new ViewModelItemSet(itemset, cPkgInfo,commonItemList);
							view_model_item_set.relationViewModelItems();
							mCommonOtherViewModels.add(view_model_item_set);
						}
					} else {
						ViewModelItemSet view_model_item_set = new ViewModelItemSet(itemset, cPkgInfo,commonItemList);
						view_model_item_set.relationViewModelItems();
						mReCommonViewModels.add(view_model_item_set);
					}
				} else {
					commonItemList.add(itemModel);
				}
			}

			// For grouped sets the list is chosen by the first item's type, so such a set needs at
			// least one item.
			if(!isNormalSetType) {
				ViewModelItemSet perItemSet = new ViewModelItemSet(itemset,cPkgInfo, commonItemList);
				perItemSet.relationViewModelItems();
				if(isCommon){
					if( commonItemList.get(0).getmDataItem().getItemType() == 0 ) {
						mCommonRoomViewModels.add(perItemSet);
					} else {
						mCommonOtherViewModels.add(perItemSet);
					}
				} else {
					mReCommonViewModels.add(perItemSet);
				}
			}
		}
	}


	/**增加须住金额*/
	public void addXuzhu(float newPrice){
		// Spreads a total change over the booked units. The presenter gets priceToFen(newPrice)
		// divided by the reservation number, using integer division, so with 3 units any remainder
		// below 3 is dropped.
		mDiscountPresenter.addUnitPrice(ArithUtils.priceToFen(newPrice) / mDiscountPresenter.getReservationNumber());
	}
	
	/**减少须住金额*/
	public void reduceXuzhu(float newPrice){
		// Accepts either sign: a negative amount is flipped so the presenter always gets a
		// positive reduction.
		if(newPrice < 0.0f)
			newPrice = 0.0f - newPrice;
		mDiscountPresenter.reduceUnitPrice(ArithUtils.priceToFen(newPrice) / mDiscountPresenter.getReservationNumber());
	}

	/** 改变总价 */
	public void changePrice(float price){
		if(price == 0.0f) {
			return;
		}
		if(price > 0.0f) {
			mDiscountPresenter.addExtraPrice(ArithUtils.priceToFen(price));
		} else {
			mDiscountPresenter.reduceExtraPrice(ArithUtils.priceToFen(0.0f - price));
		}
		updateIDCard();
	}
	
	/**
	 * All sets in one reset get the same timestamp, because resetData passes one value to all
	 * three lists.
	 */
	private void defaultStatus(List<ViewModelItemSet> viewModeItemSetList, long stamp) {
		for(ViewModelItemSet itemset : viewModeItemSetList) {
			itemset.defaultStatus(stamp);
		}
	}
	
	/**加载初始数据包*/ 
	private final void loadInitData() {
		final NBookingActivity activity = this;
	    new Thread() {
	    	@Override
	    	public final void run() {
	    		try {
		    		List<String> data_list = new CacheBookingDataDao(activity).queryCacheList(-1);
		    		int size  = data_list.size();
		    		if(size == 0) {
		    			throw new IllegalStateException("Did you write CacheBookingData before?");
		    		}
		    		Gson gson = new Gson();
		    		String json_data;
					// The singleton is cleared first so data from an earlier booking does not mix
					// with the records read now.
					WarpBookData.getWrapBookDataInstance().cleanAllInfo();
		    		PackageInfo packageInfo;
					for(int i = 0; i < size; i++) {
					     json_data = data_list.get(i);
						packageInfo = gson.fromJson(new JSONObject(json_data).getString("data"), PackageInfo.class);
						if(i == 0) {
							WarpBookData.getWrapBookDataInstance().createPackageInfo(packageInfo);
							mProductJsonStr = json_data;
							mMinOrderCount = packageInfo.getCommonPackage().get(0).getMinimumCount();
							mMaxOrderCount = packageInfo.getCommonPackage().get(0).getMaxCount();
						} else {
							WarpBookData.getWrapBookDataInstance().addPackageInfo(packageInfo);
						}
					}

					mGlobal_Count_Date.commonPkgCount         = mMinOrderCount;
					mCommonRoomViewModels                     = new ArrayList<ViewModelItemSet>(5);
					mCommonOtherViewModels                    = new ArrayList<ViewModelItemSet>(5);
					mReCommonViewModels                       = new ArrayList<ViewModelItemSet>(5);
					// The common package must be handled before the recommended ones.
					// handlerViewModel drops recommended items by checking the singleton's item
					// map.
					handlerViewModel(true, WarpBookData.getWrapBookDataInstance().mCommonProductPackage);
					List<CProductPackageInfo> cPkgList = WarpBookData.getWrapBookDataInstance().mReCommonProductPackageList;
					for( CProductPackageInfo cpkg : cPkgList ) {
						handlerViewModel(false, cpkg);
					}
					resetData();
		    		activity.runOnUiThread(new Runnable() {
						public void run() {
							if( !mIsDestroyed )
								bindInitData();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if( !mIsDestroyed ) {
								showToast("解释初始化数据失败！");
								finish();
							}
						}
					});
				}
	    	}
	    }.start();
	}

	/**
	 * Puts the booking back to its starting state for the current start date. It frees the room
	 * counts held in the singleton, restores the minimum count, resets every item set with one
	 * shared timestamp and clears the recommended total. mTotalPrice becomes 0 when the date has
	 * no price.
	 */
	private final void resetData() {
		PriceInfo priceInfo = WarpBookData.getWrapBookDataInstance().mCommonProductPackage.
				getPriceInfo().get(YcfDateUtils.getCalendarString("yyyy-MM-dd", mGlobal_Count_Date.startCalendar));
		if(priceInfo == null) {
			mTotalPrice = 0.0f;
		} else {
			mTotalPrice = priceInfo.getPrice();
		}

		WarpBookData.getWrapBookDataInstance().releaseAllRoomCount();
		long stmap = System.currentTimeMillis();
		mGlobal_Count_Date.commonPkgCount   = mMinOrderCount;
		mGlobal_Count_Date.commonPkgCount = mMinOrderCount;
		defaultStatus(mCommonRoomViewModels,stmap);
		defaultStatus(mCommonOtherViewModels,stmap);
		defaultStatus(mReCommonViewModels,stmap);

		mRecommendPrice = 0.0f;
	}
	
	/**
	 * packageId and productId fall back to the fields' current values, which are 0 on a fresh
	 * instance. The order-count limits are not read here because loadInitData takes them from the
	 * cache.
	 */
	private void receiverIntentData(){
		Intent intent = getIntent();
		mGlobal_Count_Date.startCalendar = YcfDateUtils.getCalendarInstance((Calendar) intent.getSerializableExtra("firstDate"));
		mBookPakcageName =intent.getStringExtra("packageName");
		mChannelLinkId = intent.getLongExtra("channelLinkId", 0);
		mCommonPackageId = intent.getLongExtra("packageId",mCommonPackageId);
		mProductId = intent.getLongExtra("productId",mProductId);
		mLimitEndDate = (Calendar)intent.getSerializableExtra("limitEndDate");
		mEndDate = (Calendar)intent.getSerializableExtra("endDate");
		mStartDate = (Calendar)intent.getSerializableExtra("startDate");
		mIsFreeBooking = intent.getBooleanExtra("isFreeBooking", false);
		this.mProductJsonStr = intent.getStringExtra("productJson");
	}
	
	/**动态添加详情页面数据包*/
	private void appendBookData() { 
		CacheBookingDataDao cdao = new CacheBookingDataDao(this);
		int new_record_count = cdao.getRecordSize();
		if( new_record_count > mBookDataRecordCount ){
			List<String> data_list = cdao.queryCacheList(new_record_count - mBookDataRecordCount);
			int size  = data_list.size();
			if(size == 0) {
				return;
			}
			Gson gson = new Gson();
			String json_data;
			PackageInfo packageInfo;
			for(int i = 0; i < size; i++) {
			     json_data = data_list.get(i);
					try {
						packageInfo = gson.fromJson(new JSONObject(json_data).getString("data"), PackageInfo.class);
						WarpBookData.getWrapBookDataInstance().addPackageInfo(packageInfo);
				    } catch (JSONException e) {
				    	//Do nothing;
				    }
			}
		}
	}
	
	/**
	 * Asks every room set and then every other set. The first set that reports too little stock
	 * for count at time stamp makes the result false. Recommended sets are not checked.
	 */
	boolean   enoughBuyOfCount(int count, long stamp) {
		for (ViewModelItemSet vmItemSet : mCommonRoomViewModels) {
			if ( !vmItemSet.enoughBuyOfCount(count, stamp) ) {
				return false;
			}
		}
		for (ViewModelItemSet vmItemSet : mCommonOtherViewModels) {
			if ( !vmItemSet.enoughBuyOfCount(count, stamp) ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Starts from the booking start date and moves forward to the last entry of each room item's
	 * date list when that entry is later. Items with no dates are skipped. postOrder and the date
	 * widget both add one day to the result to get a checkout date.
	 */
	public Calendar getMaxDateInRooms() {
		Calendar c = YcfDateUtils.getCalendarInstance(mGlobal_Count_Date.startCalendar);
		for(ViewModelItemSet itemSet : mCommonRoomViewModels) {
			final List<ViewModelItem> itemlist = itemSet.getmViewModelItemList();
			for(ViewModelItem item : itemlist) {
				List<ViewModelDate> datelist = item.getmDateList();
				if(datelist == null || datelist.size() <= 0) {
				} else {
					Calendar cpm = YcfDateUtils.getCalendarInstance(datelist.get(datelist.size() - 1).getDateCalendar());
					if( cpm.compareTo(c) > 0) {
						c.setTime(cpm.getTime());
					}
				}
			}
		}
		return c;
	}
	
	/**
	 * Passes the latest room date to the other-items container so it can compare its ticket dates
	 * against it.
	 */
	public void checkTikcetsDateList() {
		Calendar max_cal = getMaxDateInRooms();
		mOtherItemContainer.compareToTicketMaxDate(max_cal);
	}
	
	/**
	 * Applies the stepper change to room and other sets only. Recommended sets keep their own
	 * counts.
	 */
	private void changeViewModelCount(WarpPrice warpPrice,boolean isAddOperator) {
		for (ViewModelItemSet vmItemSet : mCommonRoomViewModels) {
			vmItemSet.changeCount(warpPrice, isAddOperator);
		}
		for (ViewModelItemSet vmItemSet : mCommonOtherViewModels) {
			vmItemSet.changeCount(warpPrice, isAddOperator);
		}
	}
	
	private void setViewModelInitCount(int reservNumber){
		for (ViewModelItemSet vmItemSet : mCommonRoomViewModels) {
			vmItemSet.setInitCount(reservNumber);
		}
		for (ViewModelItemSet vmItemSet : mCommonOtherViewModels) {
			vmItemSet.setInitCount(reservNumber);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				backAlert();
				break;
			// The record count is saved before the calendar opens, so appendBookData can later
			// tell which records were added while it was open.
			case R.id.tv_travel_date_desc: {
				UmengUtils.onEventWithLoginState(this, "clickMoreCalendarOfBookingDetailPage");
				mBookDataRecordCount = new CacheBookingDataDao(NBookingActivity.this).getRecordSize();
				Intent moreCalendarIntent = new Intent(NBookingActivity.this, MoreBookingCalendarActivity_v42.class);
				moreCalendarIntent.putExtra("channelLinkId", mChannelLinkId);
				moreCalendarIntent.putExtra("packageId", mCommonPackageId);
				moreCalendarIntent.putExtra("productId", mProductId);
				moreCalendarIntent.putExtra("limitEndDate", mLimitEndDate);
				moreCalendarIntent.putExtra("startDate", mStartDate);
				moreCalendarIntent.putExtra("endDate", mEndDate);
				moreCalendarIntent.putExtra("intentAction", 4);
				moreCalendarIntent.putExtra("firstDate", mGlobal_Count_Date.startCalendar);
				startActivityForResult(moreCalendarIntent, NBookingActivity.MORECALENDARREQCODE);
				break;
			}
			case R.id.tv_discount_login_tips: {
				UmengUtils.onEventWithLoginState(this, "clickLoginOfBookingDetailPage");
				LoginActivity_v1.startForResult(this);
				break;
			}
			case R.id.fapiao_bar:
				toFaPiao();
				break;
			case R.id.servicebtn:
				callPhone();
				break;
			case R.id.recmd_item_group: {
				// 再搭配一下...
				final Intent recommonintent = new Intent(this, RecommendPkgActivity.class);
				recommonintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				WarpBookData.getWrapBookDataInstance().mReCommonViewModels = mReCommonViewModels;
				recommonintent.putExtra("totalprice", mRecommendPrice);
				startActivityForResult(recommonintent, REQ_CODE_RECOMMONPKG);
				break;
			}
			case R.id.rule_link_bar:
				// 退改规则
				loadRule();
				break;
			case R.id.next_to_pay: {// 下一步支付
				UmengUtils.onEventWithLoginState(this, "clickNextButtonOfBookingDetailPage");
				// Checks run in a fixed order and stop at the first failure. First: room date
				// clashes and selections, other selections, then date lists for other and room
				// items. Next: the phone, and for non-free bookings the name and the ID cards when
				// any are needed. Last: whether the invoice is complete, and its type's price
				// limit.
				for (ViewModelItemSet itemset : mCommonRoomViewModels) {
					if( itemset.isDateClash() ) {
						showToast("所选的酒店连住日期有误,请修改后再提交订单");
						return;
					}
					if( !itemset.selectedCheck() ) {
			        	showToast("尚未完成套餐选择");
	        			return ;
		        	}
				}
				for(ViewModelItemSet itemset : mCommonOtherViewModels) {
		        	if( !  itemset.selectedCheck() ){
		        		showToast("尚未完成套餐选择");
			        	return ;
		        	}
		        }
				for (ViewModelItemSet itemset : mCommonOtherViewModels) {
					if (!itemset.isDateListCheck()) {
						showToast("请选择日期");
						return;
					}
				}
				for (ViewModelItemSet itemset : mCommonRoomViewModels) {
					if (!itemset.isDateListCheck()) {
						showToast("请选择日期");
						return;
					}
				}
				String tipstr = StringUtils.VerifyPhone(mContactPicker.getPhone());
				if( tipstr != null ) {
					NBookingActivity.this.showToast(tipstr);
					return;
				}
				if( !mIsFreeBooking ) {
					tipstr = StringUtils.VerifyName(mContactPicker.getName());
					if (tipstr != null) {
						NBookingActivity.this.showToast(tipstr);
						return;
					}
					if( mIdCardCount > 0 ) {
						if( !mIdCardsContainer.validate() ) {
							return;
						}
					}
				}
				// An incomplete invoice opens a yes/no dialog. Its result either reopens the
				// invoice editor or drops the invoice and submits.
				if(mInvoiceInfo != null) {
					// 用户选中了开发票
					if (!mInvoiceInfo.isWriteComplete()) {
						// 提示发票信息未完整
						SimpleYesNoDialogActivity.show(this, "提醒", "发票信息尚未填写完整，是否放弃？", "",
								"继续填写", "放弃", REQUEST_CODE_FAPIAO_INCOMPLETE_ALERT);
						return;
					}
				}
				
				// A typeId of -1 skips this check. Otherwise the type's limit amount is converted
				// with priceToFen. If the presenter's final price is lower, for example a limit of
				// 100.0 against a smaller final amount, submission is blocked.
				if(mInvoiceInfo != null ) {
					long typeId = mInvoiceInfo.getInvoiceType();
					if(typeId != -1) {
						final long price = ArithUtils.priceToFen(mInvoicePriceMap.get(typeId));
						if (mDiscountPresenter.getFinalPriceLong() < price) {
							showToast("您所选套餐的价格有变化，发票需重新开具");
							return;
						}
					}
				}
				postOrder();
				break;
			}
		}
	}

	/**
	 * Only a RESULT_OK from this dialog closes the screen. See REQUEST_CODE_BACK_ALERT in
	 * onActivityResult.
	 */
	private void backAlert() {
		SimpleYesNoDialogActivity.show(this, "提醒", "您将会回到套餐详情页，已选好的订单信息将会丢失", "", "继续", "取消", REQUEST_CODE_BACK_ALERT);
	}

	/**
	 * The positive button hands over to Utilites.contactUs. The negative button only closes the
	 * dialog.
	 */
	private void callPhone() {
		new CustomDialog.Builder(this)
				.setTitle("联系客服")
				.setMessage("服务热线: 400-000-0000")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("拨打电话",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								Utilites.contactUs(NBookingActivity.this);
								dialog.dismiss();
							}

						}).show();
	}
	
	// 向服务器提交订单
	private void postOrder(){
		mOrderViewInfo = new OrderViewInfo();
		mIdCardCount = 0;
		mOrderViewInfo.setFreeBooking(mIsFreeBooking);

		mOrderViewInfo.setTitleName(mBookPakcageName);
		String start_date;
		String end_date;
		start_date = YcfDateUtils.getCalendarString("yyyy-MM-dd", mGlobal_Count_Date.startCalendar);
		mOrderViewInfo.setStartDate(start_date);
		// With rooms, the end date is the day after the latest room night: a last night on day D
		// gives end date D+1. A ticket-only order ends on its start date.
		if(getRoomItemCount() > 0) {
			Calendar end_date_cal = getMaxDateInRooms();
			end_date_cal.add(Calendar.DAY_OF_YEAR,1);
			end_date = YcfDateUtils.getCalendarString("yyyy-MM-dd", end_date_cal);
			mOrderViewInfo.setEndDate(end_date);
			mOrderViewInfo.setOnlyTicket(false);
		} else {
			mOrderViewInfo.setOnlyTicket(true);
			mOrderViewInfo.setEndDate(start_date);
		}
		mOrderViewInfo.setTicket(!(WarpBookData.getWrapBookDataInstance().mCommonProductPackage.isHasInvoice()));

		mOrderViewInfo.setTotlePrice(Float.valueOf(mDiscountPresenter.getTotalPrice()));
		if(mDiscountPresenter.isSelectedOptionA()) {
			mOrderViewInfo.setOffPrice(Float.valueOf(mDiscountPresenter.getDiscountPriceOptionA()));
		}
		// Coupon (option C) and reduction (option B) are recorded as alternatives here: the
		// reduction data is written only when no coupon is selected.
		if(mDiscountPresenter.isSelectedOptionC()) {
			mOrderViewInfo.setCouponPrice(Float.valueOf(mDiscountPresenter.getDiscountPriceOptionC()));
			//添加couponNO数据
			List<OrderViewInfo.Coupon> coupons = new ArrayList<>();
			OrderViewInfo.Coupon cp = new OrderViewInfo.Coupon();
			cp.setCouponNo("" + mDiscountPresenter.getCurCouponNo());
			coupons.add(cp);
			mOrderViewInfo.setCoupons(coupons);
		} else if(mDiscountPresenter.isSelectedOptionB()) {
			mOrderViewInfo.setReductionStr( mDiscountPresenter.get_zhi_ding_shang_pin_li_jian_title() );
			mOrderViewInfo.setReductionPrice(Float.valueOf(mDiscountPresenter.getDiscountPriceOptionB()));
		}
		if(mDiscountPresenter.isSelectedOptionD()) {
			mOrderViewInfo.setIntegralPrice(Float.valueOf(mDiscountPresenter.getDiscountPriceOptionD()));
			mOrderViewInfo.setIntegral(mDiscountPresenter.get_ji_fen_consume());
		}
		mOrderViewInfo.setPayPrice(Float.valueOf(mDiscountPresenter.getFinalPrice()));
		
		mOrderViewInfo.setChannelLinkId(Long.toString(mChannelLinkId));
		
		// The common package is always the first entry in packages. collectItem may add addition
		// packages after it, and each recommended set that has an earliest date adds its own.
		List<OrderViewInfo.OrderViewPackage> packages = new ArrayList<OrderViewInfo.OrderViewPackage>();
        mOrderViewInfo.setPackages(packages);
        OrderViewInfo.OrderViewPackage commonPackage = new OrderViewInfo.OrderViewPackage();
        commonPackage.setCommon(true);
        packages.add(commonPackage);
        commonPackage.setPackageName(WarpBookData.getWrapBookDataInstance().mCommonProductPackage.getPackageName());
        // Needs a PriceInfo for the start date, as the binding methods do.
        float package_price = WarpBookData.getWrapBookDataInstance().mCommonProductPackage.
        		getPriceInfo().get(YcfDateUtils.getCalendarString("yyyy-MM-dd", mGlobal_Count_Date.startCalendar)).getPrice();
        commonPackage.setPackagePrice(package_price);
        commonPackage.setPackageCount(mGlobal_Count_Date.commonPkgCount);
        commonPackage.setPackageId(WarpBookData.getWrapBookDataInstance().mCommonProductPackage.getProductPackageId());
        List<OrderViewInfo.OrderViewItem> itemList = new ArrayList<OrderViewInfo.OrderViewItem>();
        commonPackage.setOrderViewItems(itemList);
        
        for( ViewModelItemSet itemset : mCommonRoomViewModels ) {
            collectItem(itemset, itemList, packages);
        }
        for(ViewModelItemSet itemset : mCommonOtherViewModels) {
            collectItem(itemset, itemList, packages);
        }
        for(ViewModelItemSet itemset : mReCommonViewModels) {
        	if(itemset.getEarliestDate()!=null){
        		collectReCommonPkgItem(itemset,packages);
        	}
        }
		mOrderViewInfo.setIdCardCount(mIdCardCount);

		// 检查订单内容
		ComfirmAndPayBusiness_V42 mComfirmBusiness = new ComfirmAndPayBusiness_V42();
		List<OrderViewInfo.OrderViewPackage> mPackageCombo = new ArrayList<OrderViewInfo.OrderViewPackage>();
		List<OrderViewInfo.OrderViewItem> mItemContinute = new ArrayList<OrderViewInfo.OrderViewItem>();
		List<OrderViewInfo.OrderViewItem> mItemAdd = new ArrayList<OrderViewInfo.OrderViewItem>();
		List<OrderViewInfo.OrderViewPackage> mPackageChoice = new ArrayList<OrderViewInfo.OrderViewPackage>();
		List<OrderViewInfo.OrderViewPackage> pkgs = mOrderViewInfo.getPackages();
		mComfirmBusiness.collectPackages(pkgs, mPackageCombo, mItemContinute, mPackageChoice, mItemAdd);

		LocationInfo location = YcfLocationClient.getInstance().getLocationInfo();
		CityInfoOperation mAreaOperator = CityInfoOperation.getInstance();
		String latitude = "" + location.getLatitude();
		String longitude = "" + location.getLongitude();
		String city = mAreaOperator.getCurrentCityName();
		String userName = (mIsFreeBooking) ? "" : mContactPicker.getName();
		String userPhone = mContactPicker.getPhone();
		String userRemark = mContactPicker.getRemark();
		String appChannel = APIRestClient.sChannel;
		String securityKey = UserInfoOperation.getInstance().getSecurityKey();
		boolean isNeedConfirmPhone  = false;

		ArrayList<String> idCardNames = new ArrayList<String>();
		ArrayList<String> idCardNos = new ArrayList<String>();
		mIdCardsContainer.getInput(idCardNames, idCardNos);
		// reductionId is 0 when option B does not exist, the presenter's reduction id when B is
		// selected, and -1 when B exists but is not selected.
		long reductionId = 0;
		if(mDiscountPresenter.hasOptionB()) {
			if(mDiscountPresenter.isSelectedOptionB()) {
				reductionId = mDiscountPresenter.getReductionId();
			} else {
				reductionId = -1;
			}
		}
		mLoadingDlg.setMessage("正在提交订单，请稍候...");
		mLoadingDlg.show();
		BookingRestClient.postOrderS(this, userName, userPhone, isNeedConfirmPhone,
				userRemark,idCardNames,idCardNos,mInvoiceInfo,mChannelLinkId,
				latitude, longitude, city,appChannel,securityKey,
				reductionId, mOrderViewInfo);
	}

	/**
	 * On success, a guest order that returns a security key logs the user in and fetches their
	 * profile. An order with nothing to pay skips straight to the result screen, and any other
	 * goes to payment with the server's discount details. Either way the contact is saved and the
	 * screen closes.
	 */
	@Subscriber(tag = "postOrder")
	private void onPostOrderSuc(OrderInfoEntity obj) {
		if( !mIsDestroyed ) {
			mLoadingDlg.dismiss();
			OrderInfo orderInfo = obj.getData();
			if (obj.isSuccess() && orderInfo != null) {
				String sk = orderInfo.getSecurityKey();
				if (!UserInfoOperation.getInstance().isLogin() && !TextUtils.isEmpty(sk)) {
					UserInfoOperation.getInstance().login(orderInfo.getUserId(), orderInfo.getSecurityKey(), orderInfo.getExpirationTime());
					getUserInfo();
				}
				if (orderInfo.getPayPrice() <= 0.0f) {
					PaymentResultActivity.startPaymentResultActvity(this, true, mContactPicker.getPhone().trim(), orderInfo.getRewardIntegral(), orderInfo.getOrderNo(), 1, 1, YcfDateUtils.getCalendarInstance(), mIsFreeBooking, 0, "");
				} else {
					mOrderViewInfo.setOrderDiscountInfos(orderInfo.getDiscountInfos());
					PaymentActivity.startPaymentActivity(this, mOrderViewInfo, orderInfo.getOrderNo(), mContactPicker.getPhone().trim(), orderInfo.getRewardIntegral(), orderInfo.getPayPrice());
				}
				mContactPicker.save(true);
				finish();
			} else {
				// A status equal to REQUEST_CODE_BUSINESS_ERR is handled as an ended reduction.
				// Option B is hidden, the date's reduction id is set to 0, the date is marked in
				// CalendarModelImpl as having no reduction, and a notice names the reduction or
				// uses a default text. Any other failure shows the server message.
				if (obj.getStatusCode() == REQUEST_CODE_BUSINESS_ERR) {
					mDiscountPresenter.forceHideOptionB();
					PriceInfo priceInfo = WarpBookData.getWrapBookDataInstance().mCommonProductPackage.getPriceInfo().
							get(YcfDateUtils.getCalendarString("yyyy-MM-dd", mGlobal_Count_Date.startCalendar));
					if (priceInfo != null) {
						priceInfo.setReductionId(0);
					}
					showTravelDate();
					Date date = mGlobal_Count_Date.startCalendar.getTime();
					String dateStr = YcfDateUtils.getDateString("yyyy-MM-dd", date);
					new CalendarModelImpl(this).setReductionDisable(dateStr);
					String desc = mDiscountPresenter.get_zhi_ding_shang_pin_li_jian_desc();
					String msg;
					if (TextUtils.isEmpty(desc))
						msg = "选用的满减优惠已经过期";
					else
						msg = desc + "已经结束";
 					SimpleConfirmDialogActivity.show(this, "提示", msg, "", "我知道了");
				} else {
					showToast(obj.getMessage());
				}
			}
		}
	}

	/**
	 * Uses the same tag as onPostOrderSuc but receives ErrorEntity events. It closes the progress
	 * dialog and asks the user to retry.
	 */
	@Subscriber(tag = "postOrder")
	private void onPostOrderErr(ErrorEntity errorEntity) {
		if( !mIsDestroyed ) {
			mLoadingDlg.dismiss();
			showToast("订单提交失败啦，请重试");
		}
	}
	
	/**
	 * Failures are ignored. A profile is stored only if the user is still logged in when the reply
	 * arrives.
	 */
	private void getUserInfo() {
		APIRestClient.getUserProfile(AppContext.getAppContext(), UserInfoOperation.getInstance().getUserIdtoString(),
				UserInfoOperation.getInstance().getSecurityKey(),
				new NCustomObjectHttpResponseHandler<UserProfile_v42>(UserProfile_v42.class)
		{
			@Override
			public void onFailure(int status, String responseString, int errcode, String err_msg) {
			}

			@Override
			public void onSuccess(int status, String responseString, boolean success, int statusCode, String msg, UserProfile_v42 profile) {
				if(UserInfoOperation.getInstance().isLogin() && success && profile != null) {
					UserInfoOperation.getInstance().updateUserProfile(profile);
				}
			}
		});
	}

	/**
	 * Adds one order package for a recommended set, with only its selected items (group type 3).
	 * The package price is the singleton price at the set's earliest date.
	 */
	private void collectReCommonPkgItem(ViewModelItemSet itemset,List<OrderViewInfo.OrderViewPackage> packages) {
        OrderViewInfo.OrderViewPackage pkgobj = new OrderViewInfo.OrderViewPackage();
        packages.add(pkgobj);
        List<ViewModelItem> viewModeItemList = itemset.getmViewModelItemList();
        pkgobj.setPackageName(itemset.getmDataPackage().getPackageName());
        ViewModelItem vmItem = viewModeItemList.get(0);
        int pkgcount;
        // When the set's buy count is 1, the package count is the first item's count divided by
        // its per-package item count: 4 units at 2 per package gives 2. Otherwise the count is 1.
        if( itemset.getmDataItemSet().getBuyCount() == 1 ) {
            pkgcount = vmItem.getmCount() / vmItem.getmDataItem().getBelongPkgsInfo().get(vmItem.getmPkgId()).itemCount;
        } else {
            pkgcount = 1;
        }
        PriceInfo price_ifn = WarpBookData.getWrapBookDataInstance().mPriceInfo.get(vmItem.getmPkgId()).
        		get(vmItem.getmViewModelItemSet().getEarliestDate());
        float pkgprice      = price_ifn.getPrice();
        pkgobj.setPackagePrice(pkgprice);
        pkgobj.setPackageCount(pkgcount);
        pkgobj.setPackageId((int)itemset.getmDataPackage().getProductPackageId());
        List<OrderViewInfo.OrderViewItem> orderViewItemList = new ArrayList<OrderViewInfo.OrderViewItem>();
        pkgobj.setOrderViewItems(orderViewItemList);
        
        for(ViewModelItem vmitem : viewModeItemList){
			if(vmitem.isSelected()){
				OrderViewInfo.OrderViewItem oviewItem = createOrderViewItem(vmitem, 3);
				orderViewItemList.add(oviewItem);
			}
		}
	}
	
	/**
	 * groupType 1 is a common-package item, 2 is the extra part booked as an addition package, and
	 * 3 is an item of a recommended package. The group decides the count, the nights, the dates
	 * and whether a price is set.
	 */
	private OrderViewInfo.OrderViewItem createOrderViewItem(ViewModelItem peritem, int groupType) {
		OrderViewInfo.OrderViewItem viewItem = new OrderViewInfo.OrderViewItem();
		final CItemInfo itemInfo = peritem.getmDataItem();
		viewItem.setName(itemInfo.getItemName());
		viewItem.setFreeBooking((itemInfo.isFreeBooking()));
        viewItem.setGroupType(groupType);
        viewItem.setItemType(itemInfo.getItemType());
        viewItem.setItemId((int) itemInfo.getItemId());
        int count = 0;
        // Room items always use their own count. Other items in group 2 count only the units
        // beyond the common share, split by the alone package's item count: 5 units, 1 per
        // package, 3 packages and 1 per alone package gives 2. Group 1 counts the per-package
        // units times the package count.
        if(itemInfo.getItemType() == 0) {
		     count = peritem.getmCount();
		} else {
        	if( 2 == groupType ) {//附加套餐
	      		count = (peritem.getmCount() - peritem.getmDataItem().getBelongPkgsInfo().get(peritem.getmPkgId()).itemCount*mGlobal_Count_Date.commonPkgCount)/
	      				peritem.getmDataItem().getBelongPkgsInfo().get(peritem.getmAloneItemOfPkgId()).itemCount;
	      	} else if( 1 == groupType ) {
	      		count = itemInfo.getBelongPkgsInfo().get(peritem.getmPkgId()).itemCount*mGlobal_Count_Date.commonPkgCount;
	      	} else if(3 == groupType) {
	      		count = peritem.getmCount();
	      	}
	      }
		viewItem.setItemCount(count);

        // Only dated items that are not free bookings get nights. For rooms, group 2 gets the
        // nights beyond the package's seriesCount (3 dates with seriesCount 2 gives 1), group 1
        // gets seriesCount and group 3 gets 1. Any other dated item gets 1.
        if(itemInfo.isNeedUseDate() && !itemInfo.isFreeBooking()) {
        	if( itemInfo.getItemType() == 0 ) {
	            if( 2 == groupType ) {
	            	viewItem.setNightCount(peritem.getmDateList().size() - peritem.getmDataItem().getBelongPkgsInfo().get(peritem.getmPkgId()).seriesCount );
	            } else if(1 == groupType) {
	             	viewItem.setNightCount(itemInfo.getBelongPkgsInfo().get(peritem.getmPkgId()).seriesCount);
	            } else if(3 == groupType) {
	            	viewItem.setNightCount(1);
	            }
        	} else {
        		viewItem.setNightCount(1);
        	}
        } else {
        	viewItem.setNightCount(0);
        }

        // A group-2 room checks in seriesCount days after its first date, which is the first extra
        // night, and checks out the day after its last date. A group-1 room checks out seriesCount
        // days after its first date. Every other item checks out on its check-in date.
        if(itemInfo.isNeedUseDate() && !itemInfo.isFreeBooking()) {
        	if( 2 == groupType ) {
        		if( peritem.getmDataItem().getItemType() == 0 ) {
		        	viewItem.setCheckinDate(YcfDateUtils.addNDaytoStr("yyyy-MM-dd",
						peritem.getmDateList().get(0).getDateCalendar(),peritem.getmDataItem().getBelongPkgsInfo().get(peritem.getmPkgId()).seriesCount));
        		} else {
        			viewItem.setCheckinDate(YcfDateUtils.getCalendarString("yyyy-MM-dd", peritem.getmDateList().get(0).getDateCalendar()));
        		}
        	} else {
            	viewItem.setCheckinDate(YcfDateUtils.getCalendarString("yyyy-MM-dd", peritem.getmDateList().get(0).getDateCalendar()));
        	}
	        String enddate = "";
        	if( itemInfo.getItemType() == 0 ) {
	        	if( 2 == groupType ) {
	        		Calendar end_cal = YcfDateUtils.getCalendarInstance(peritem.getmDateList().
	        				get(peritem.getmDateList().size() - 1).getDateCalendar());
	        		end_cal.add(Calendar.DAY_OF_YEAR, 1);
	            	enddate = YcfDateUtils.getCalendarString("yyyy-MM-dd", end_cal);
	            } else if( 1 == groupType ) {
	        		enddate = YcfDateUtils.addNDaytoStr("yyyy-MM-dd",
							peritem.getmDateList().get(0).getDateCalendar(), peritem.getmDataItem().getBelongPkgsInfo().get(peritem.getmPkgId()).seriesCount);
	            } else if( 3 == groupType ) {
	        		enddate = viewItem.getCheckinDate();
	            }
        	} else {
        		enddate = viewItem.getCheckinDate();
        	}
        	viewItem.setCheckoutDate(enddate);
	    }
	
	    // Only addition items carry their own price. Rooms add up the nights that are in neither
	    // the package nor an addition, and other items take the alone package's price on their
	    // first date.
	    if( 2 == groupType ) {
	    	float price = 0.0f;
		    if( peritem.getmDataItem().getItemType() == 0 ) {
			    List<ViewModelDate> add_datelist = peritem.getmDateList();
			    for (ViewModelDate vm : add_datelist) {
				    if (!vm.isInclude() && !vm.isAdditionInclude()) {
					    price += vm.getPrice();
				    }
			    }
			    viewItem.setItemPrice(price);
		    } else {
			    float price1 = WarpBookData.getWrapBookDataInstance().mPriceInfo.get(peritem.getmAloneItemOfPkgId()).
					    get(YcfDateUtils.getCalendarString("yyyy-MM-dd", peritem.getmDateList().get(0).getDateCalendar())).getPrice();
			    viewItem.setItemPrice(price1);
		    }
	    }
        
        // The ID-card count is recomputed only when an item needs ID and its count is above the
        // running total. The running total is then replaced, not added to.
        if(itemInfo.isNeedIdCard() && peritem.getmCount() > mIdCardCount ){
        	mIdCardCount = getIdCardCount(itemInfo.getNeedIdCount(), count);
        }
        return viewItem;
	}


	/**
	 * needIdCount 0 keeps the current total. 1 gives at least one card (the current total when
	 * above 1, else 1). 99 gives the item's count, so 3 tickets need 3 cards. Any other value
	 * keeps the current total.
	 */
	private int getIdCardCount(int needIdCount,int defCount){
		int count = 1;
		if(needIdCount==0){
			count = mIdCardCount; 
		}else if(needIdCount==1){
			if(mIdCardCount > 1){
				count = mIdCardCount;
			}
		}else if(needIdCount==99){
			count = defCount;
		}else{
			count = mIdCardCount;
		}
		return count;
	}
	
	/**
	 * Items left unselected in a type-2 set are skipped. A room with more dates than the package's
	 * seriesCount, or another item with more units than per-package units times the package count,
	 * first adds an addition package. For example, 5 tickets against 2 per package times 2
	 * packages adds one. The common-part item is always added.
	 */
	private void collectItem(ViewModelItemSet itemset, List<OrderViewInfo.OrderViewItem> itemList, 
			List<OrderViewInfo.OrderViewPackage> packages){
		final int itemSetType = itemset.getmDataItemSet().getItemSetType();
		final List<ViewModelItem> items = itemset.getmViewModelItemList();
		for (ViewModelItem peritem : items) {
			if (itemSetType == 2) {
				if ( !peritem.isSelected() ) {
					continue;
				}
			}

			CItemInfo itemInfo = peritem.getmDataItem();
			if( itemInfo.getItemType() == 0 ) {
				if( peritem.getmDateList().size() > peritem.getmDataItem().getBelongPkgsInfo().get(peritem.getmPkgId()).seriesCount ){
			       createAdditionPackage(packages, peritem);
			    }
			} else {
				if( peritem.getmCount() > peritem.getmDataItem().getBelongPkgsInfo().get(peritem.getmPkgId()).itemCount * mGlobal_Count_Date.commonPkgCount) {
					createAdditionPackage(packages, peritem);
				}
			}

			OrderViewInfo.OrderViewItem viewItem = createOrderViewItem(peritem, 1);
			itemList.add(viewItem);
		}
	}
	
	/**
	 * The addition package uses the item's alone-package id. Its count is the booked package count
	 * for rooms, and the extra units divided by the alone package's item count for other items.
	 */
	private void createAdditionPackage(List<OrderViewInfo.OrderViewPackage> packages, ViewModelItem peritem) {
		OrderViewInfo.OrderViewPackage pkgobj = new OrderViewInfo.OrderViewPackage();
		packages.add(pkgobj);
		final long aloneItemofpkg = peritem.getmAloneItemOfPkgId();
		pkgobj.setPackageId(aloneItemofpkg);
		List<OrderViewInfo.OrderViewItem> itemList = new ArrayList<OrderViewInfo.OrderViewItem>();
		pkgobj.setOrderViewItems(itemList);
		
		OrderViewInfo.OrderViewItem itemobj = createOrderViewItem(peritem, 2);
		itemList.add(itemobj);

		if( peritem.getmDataItem().getItemType() == 0 ) {
			pkgobj.setPackageCount(mGlobal_Count_Date.commonPkgCount);
		} else {
			int count = (peritem.getmCount() - peritem.getmDataItem().getBelongPkgsInfo().get(peritem.getmPkgId()).itemCount*mGlobal_Count_Date.commonPkgCount)/
					peritem.getmDataItem().getBelongPkgsInfo().get(aloneItemofpkg).itemCount;
			pkgobj.setPackageCount(count);
		}
	}
	
	/**
	 * Walks the same items as postOrder but builds no order objects, only to work out how many
	 * ID-card inputs to show. Zero hides the container.
	 */
	public  void updateIDCard() {
		mIdCardCount = 0;
		for(ViewModelItemSet itemset : mCommonRoomViewModels) {
			collectItem_new(itemset);
		}

		for(ViewModelItemSet itemset : mCommonOtherViewModels) {
			collectItem_new(itemset);
        }
		for(ViewModelItemSet itemset : mReCommonViewModels) {
        	if(itemset.getEarliestDate()!=null){
        		collectReCommonPkgItem_new(itemset);
        	}
        }
		if (mIdCardCount>0) {
			mIdCardsContainer.setVisibility(View.VISIBLE);
			mIdCardsContainer.setCardCount(mIdCardCount);
		} else {
			mIdCardsContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike createOrderViewItem, it always uses the item's raw count, so rule 99 in
	 * getIdCardCount asks for one card per booked unit.
	 */
	private void createOrderViewItem_new(ViewModelItem peritem, int groupType) {
		final CItemInfo itemInfo = peritem.getmDataItem();
		int count = 0;
		if(itemInfo.getItemType() == 0) {
		     count = peritem.getmCount();
		} else {
	      	count = peritem.getmCount();
	    }

		if(itemInfo.isNeedIdCard() && peritem.getmCount() > mIdCardCount ){
        	mIdCardCount = getIdCardCount(itemInfo.getNeedIdCount(), count);
        }
	}

	/**
	 * Uses the same selection and addition tests as collectItem, so the ID-card count here follows
	 * the same items that postOrder will collect.
	 */
	private void collectItem_new( ViewModelItemSet itemset ){
		final int itemSetType = itemset.getmDataItemSet().getItemSetType();
		final List<ViewModelItem> items = itemset.getmViewModelItemList();
		for (ViewModelItem peritem : items) {
			if ( itemSetType == 2) {
				//原样存储可选类型
				if ( !peritem.isSelected() ) {
					continue;
				}
			}

			CItemInfo itemInfo = peritem.getmDataItem();
			if( itemInfo.getItemType() == 0 ) {
				if( peritem.getmDateList().size() > peritem.getmDataItem().getBelongPkgsInfo().get(peritem.getmPkgId()).seriesCount ){
			       createAdditionPackage_new(peritem);
			    }
			} else {
				if( peritem.getmCount() > peritem.getmDataItem().getBelongPkgsInfo().get(peritem.getmPkgId()).itemCount * mGlobal_Count_Date.commonPkgCount) {
					createAdditionPackage_new(peritem);
				}
			}
			createOrderViewItem_new(peritem, 1);
		}
	}

	private void collectReCommonPkgItem_new(ViewModelItemSet itemset) {
        List<ViewModelItem> viewModeItemList = itemset.getmViewModelItemList();
        for(ViewModelItem vmitem : viewModeItemList){
			if(vmitem.isSelected()){
				createOrderViewItem_new(vmitem, 3);
			}
		}
	}

	private void createAdditionPackage_new(ViewModelItem peritem) {
		createOrderViewItem_new(peritem, 2);
	}

	private final void showBusinessErrDlg(String title, String msg) {
		SimpleYesNoDialogActivity.show(this, title, msg, "", "发送错误报告", "返回", REQUEST_CODE_BUSINESS_ERR);
	}

	/**
	 * 响应onActivityResult返回事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == REQUEST_CODE_BUSINESS_ERR) {
			finish();
		} else if(requestCode == MORECALENDARREQCODE) {
			// New records are loaded even when the calendar was cancelled, because it may have
			// cached more data. On RESULT_OK the shared start date is changed in place, so every
			// view model holding mGlobal_Count_Date sees it. The original package name is kept
			// unless it was empty. Then the booking is reset and rebound.
			appendBookData();//动态添加详情页面BookData
			if (resultCode == Activity.RESULT_OK) {
				mGlobal_Count_Date.startCalendar.setTime(((Calendar) data.getSerializableExtra("firstDate")).getTime());
				String packageName = data.getStringExtra("packageName");
				if (TextUtils.isEmpty(mBookPakcageName)) {
					mBookPakcageName = packageName;
				}
				resetData();
				bindResetData();
			}
		}else if (REQ_CODE_RECOMMONPKG == requestCode) {
			if( Activity.RESULT_OK == resultCode ){
				// The recommended screen edited the list held in the singleton, so that list is
				// taken back. Only the price difference goes to changePrice, and the presenter
				// gets the ids of packages that have a selected item.
				mReCommonViewModels = WarpBookData.getWrapBookDataInstance().mReCommonViewModels;
				float new_reCommonPirce = data.getFloatExtra("totalprice", 0);
				if (new_reCommonPirce != mRecommendPrice) {
					changePrice(new_reCommonPirce - mRecommendPrice);
					mRecommendPrice = new_reCommonPirce;
				}
				showRecmdItemsEntry();

				HashSet<Long> pkgIds = new HashSet<>();
				for(ViewModelItemSet itemSet : mReCommonViewModels) {
					for(ViewModelItem item : itemSet.getmViewModelItemList()) {
						if(item.isSelected()) {
							pkgIds.add(item.getmDataPackage().getProductPackageId());
						}
					}
				}
				mDiscountPresenter.setRecmdPackageIds(pkgIds);
			}
		} else if(43777 == requestCode) {
			// On RESULT_OK the presenter's login state, the contact fields and the pay-button
			// label are brought in line with UserInfoOperation.
			if( Activity.RESULT_OK == resultCode ){
				if(UserInfoOperation.getInstance().isLogin()) {
					mDiscountPresenter.setLogined();
					mContactPicker.set(UserInfoOperation.getInstance().getUserName(),
							UserInfoOperation.getInstance().getCellPhone());
				} else {
					mDiscountPresenter.setLogouted();
				}
				showPayButtonLabel();
			}
		} else if(requestCode == 211) {
			// 211 is the request code used by toFaPiao. An invoice in the returned extras replaces
			// the stored one.
			if(data != null && data.hasExtra("invoice")) {
				mInvoiceInfo = (InvoiceInfo) data.getSerializableExtra("invoice");
				if(mInvoiceInfo != null && mInvoiceInfo.isWriteComplete()) {
				}
			}
		} else if(requestCode == REQUEST_CODE_FAPIAO_INCOMPLETE_ALERT) {
			if(resultCode == Activity.RESULT_OK) {
				// 继续填写发票
				toFaPiao();
			} else {
				// 放弃发票，提交订单
				mInvoiceInfo = null;
				postOrder();
			}
		} else if(requestCode == REQUEST_CODE_BACK_ALERT) {
			if(resultCode == Activity.RESULT_OK) {
				finish();
			}
		} else if(requestCode == REQUEST_CODE_PICK_CONTACT) {
			// Only a returned Intent is handled. Cancelling the picker leaves the contact fields
			// unchanged.
			if(data!=null) {
				queryContact(data);
			}
		}
	}

	/**
	 * Opens the invoice editor in edit mode with the current invoice (null when none exists yet)
	 * and the presenter's final price.
	 */
	private void toFaPiao() {
		Intent repIntent = new Intent(this, ReceiptActivity_V42.class);
		repIntent.putExtra("invoice", mInvoiceInfo);
		repIntent.putExtra("canedit", true);
		repIntent.putExtra("price", mDiscountPresenter.getFinalPrice());
		startActivityForResult(repIntent, 211);
	}

	/**
	 * Returns 0 until the loader thread has created the list.
	 */
	public int getRoomItemCount() {
		return mCommonRoomViewModels == null ? 0 : mCommonRoomViewModels.size();
	}

	public int getTicketItemCount() {
		return mCommonOtherViewModels == null ? 0 : mCommonOtherViewModels.size();
	}

	/**
	 * Back first closes an open date widget, and only otherwise asks before leaving.
	 */
	@Override
	public void onBackPressed() {
		if(mModifyDateWidget != null && mModifyDateWidget.getVisibility() == View.VISIBLE) {
			mModifyDateWidget.setVisibility(View.GONE);
		} else {
			backAlert();
		}
	}
	/**
	 * Reads the picked contact on a worker thread. The display name is taken from the contact row.
	 * When the has-phone flag is "1", every phone row is read, with spaces and dashes removed. The
	 * phones array keeps every number, and phoneList keeps each distinct one once.
	 */
	private void queryContact(Intent data) {
		if(data == null) {
			return;
		}
		//得到data中该联系人的数据
		final Uri contactData = data.getData();

		if(contactData!=null){
			new AsyncTask<Void, Integer, Void>() {
				String phone = "";
				private String name="";
				private String[] phones=null;
				private List<String> phoneList=new ArrayList<>();
				// Cursors are closed here only below API 14; from API 14 on the code does not
				// close them.
				protected Void doInBackground(Void... arg) {
					//查询获取手机通讯录联系人信息
					Cursor cursor = managedQuery(contactData, null, null,
							null, null);
					if (cursor.moveToFirst()) {
						// 获取联系人的姓名
						name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						String hasPhone = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
						if (hasPhone.equalsIgnoreCase("1")) {
							// 获取联系人的ID号
							String id = cursor.getString(cursor
									.getColumnIndex(ContactsContract.Contacts._ID));
							Cursor phoneCursor = getContentResolver()
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null,
											null);
							phones = new String[phoneCursor.getCount()];
							int phonesIndex=0;
							while (phoneCursor.moveToNext()) {
								// 获取联系人的手机号
								phone = phoneCursor
										.getString(phoneCursor
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								phone=phone.replace(" ","");
								phone=phone.replace("-","");
								phones[phonesIndex]=phone;
								phonesIndex++;
								if(!phoneList.contains(phone)){
									phoneList.add(phone);
								}
							}
							if(Build.VERSION.SDK_INT<14)
							{
								phoneCursor.close();
							}
						}
					}
					if(Build.VERSION.SDK_INT<14)
					{
						cursor.close();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if(phoneList!=null && phoneList.size()>1){
						phones=phoneList.toArray(new String[1]);
					}
					if(phones!=null && phones.length>1){
						CustomDialog.Builder dialog = new CustomDialog.Builder(NBookingActivity.this);
						dialog.setTitle("请选择联系人");
						dialog.setSingleChoiceItems(phones, 0, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								setContact(name, phones[which]);
							}
						});
						dialog.show();
					}else{
						setContact(name, phone);
					}
				}
			}.execute();
		}
	}


	public void updateSellOutTips() {
		mOtherItemContainer.updateSellOutTips();
	}

	private void setContact(String name, String phone) {
		mContactPicker.set(name, phone);
	}
	/**
	 * Maps an invoice type id to its limit amount as a float. It is filled once from the app
	 * configuration in onCreate.
	 */
	private HashMap<Long, Float> mInvoicePriceMap = new HashMap<Long, Float>();
	/**
	 * 发票类型关系表
	 */
	private void loadInvoiceType(){
		List<InvoiceTypeBean> tmpInvoicelist = AppConfigurationOperator.getInstance().getInvoiceType();
		if (!tmpInvoicelist.isEmpty()) {
			for(InvoiceTypeBean bean : tmpInvoicelist ){
				mInvoicePriceMap.put(bean.getId(), (float)bean.getLimitAmount());
			}
		}

	}

	private NumericalChanger mOrderCountSelector;
	/**
	 * Non-room items may be dated up to the day after the latest room night. Room items are passed
	 * a null limit. Either way the widget starts from the booking start date and is then shown.
	 */
	private class ModifyDateListenerImpl implements NBookingItemView.ModifiyDateListener {
		@Override
		public void showWidget(ViewModelItem viewValue, NBookingItemView itemView) {
			if(viewValue.getmDataItem().getItemType() != 0 ) {
				Calendar maxcal = getMaxDateInRooms();
				maxcal.add(Calendar.DAY_OF_YEAR, 1);
				mModifyDateWidget.handlerMonthData(mGlobal_Count_Date.startCalendar, viewValue, itemView, maxcal);
			} else {
				mModifyDateWidget.handlerMonthData(mGlobal_Count_Date.startCalendar, viewValue, itemView, null);
			}
			mModifyDateWidget.setVisibility(View.VISIBLE);
		}
	}
}
