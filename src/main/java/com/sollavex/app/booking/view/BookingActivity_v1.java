/*
 * Drives a booking order form whose decisions live in two presenters: BookingPresenterImpl handles
 * package items, date, quantity, contact and order posting, and DiscountPresenterImpl handles
 * discount options A to D, coupons, balance and final price. start packs the launch arguments into
 * intent extras. onCreate builds the widgets, then the presenters, and hands those extras to the
 * booking presenter's init. Widget taps are forwarded to the presenters, which answer through the
 * two anonymous view callbacks that update the screen. Prompts, login, invoice and contact picking
 * run through startActivityForResult and meet in onActivityResult, which tells them apart by
 * request code alone.
 */
package com.sollavex.app.booking.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.R;
import com.sollavex.app.ReceiptActivity_V42;
import com.sollavex.app.SimpleYesNoDialogActivity;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.booking.model.CalendarModelImpl;
import com.sollavex.app.booking.presenter.BookingPresenterImpl;
import com.sollavex.app.booking.presenter.DiscountPresenterImpl;
import com.sollavex.app.booking.presenter.IRoomItemPresenter;
import com.sollavex.app.booking.presenter.ITicketItemPresenter;
import com.sollavex.app.booking.widget.BookingCalendarDlg;
import com.sollavex.app.booking.widget.CouponSelectDlg;
import com.sollavex.app.booking.widget.RecmdItemSelectDlg;
import com.sollavex.app.booking.widget.RoomItemContainer;
import com.sollavex.app.booking.widget.TicketItemContainer;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.entity.InvoiceInfo;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.ContactPicker;
import com.sollavex.app.widget.CustomDialog;
import com.sollavex.app.widget.IdCardsContainer;
import com.sollavex.app.widget.NumericalChanger;
import com.sollavex.model.entity.booking.CouponForProduct;
import com.sollavex.model.entity.booking.OrderInfo;
import com.sollavex.model.entity.booking.OrderViewInfo;
import com.sollavex.utils.YcfDateUtilsEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Must be launched through start so that getIntent carries the bundle that
 * BookingPresenterImpl.init expects; the two view callbacks below are the only way the presenters
 * reach the widgets.
 */
public final class BookingActivity_v1 extends BaseFragmentActivity {
    /**
     * Request codes for prompts and calendar results. Each must differ from the others in this
     * class, including 4100 to 4102 and the literals 211 and 43777, because onActivityResult
     * dispatches on the code alone.
     */
    private static final int REQUEST_CODE_BUSINESS_ERR = 1001;
    private static final int REQUEST_CODE_SELECT_COMMON_PKG_DATE = 1002;
    private static final int REQUEST_CODE_RECMD_ITEM_SEL_SAVE = 1003;

    /**
     * Set at the end of onDestroy, after both presenters have been torn down.
     */
    private boolean mIsDestroyed;

    /**
     * Created before the booking presenter, which receives it in its constructor; it owns the
     * discount rows and the final price that toFaPiao reads.
     */
    private DiscountPresenterImpl mDiscountPresenter;
    private BookingPresenterImpl mBookingPresenter;

    /**
     * Widget side of the booking presenter: each method only updates views or opens screens, and
     * the decisions stay in mBookingPresenter. It dereferences fields assigned in initViews, so it
     * must not be reached before initViews has run.
     */
    private final IBookingView myBookingViewCallback = new IBookingView() {
        @Override
        public void onShowContactInput(boolean isFreeBooking) {
            String initName = "";
            String initPhone = "";
            // Empty strings stay as the defaults when no user is logged in, so the picker starts
            // blank.
            if (UserInfoOperation.getInstance().isLogin()) {
                initName = UserInfoOperation.getInstance().getUserName();
                initPhone = UserInfoOperation.getInstance().getCellPhone();
            }

            mContactPicker.initSetup(isFreeBooking, initName, initPhone);
        }

        @Override
        public void onEnablePhoneCallbackConfirm() {
            // The phone-confirm bar and the invoice bar both live inside group_other, so either
            // one reveals the shared group first.
            findViewById(R.id.group_other).setVisibility(View.VISIBLE);
            findViewById(R.id.phone_confirm_bar).setVisibility(View.VISIBLE);
        }

        @Override
        public void onShowInvoiceInput() {
            findViewById(R.id.group_other).setVisibility(View.VISIBLE);
            View v = findViewById(R.id.fapiao_bar);
            v.setVisibility(View.VISIBLE);
            // Tapping the invoice bar opens the invoice screen with whatever mInvoiceInfo
            // currently holds.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    toFaPiao();
                }
            });
        }

        @Override
        public void onShowReservationNumberRange(int min, int max) {
            mReservationNumChanger.setMaxValue(max);
            mReservationNumChanger.setMinValue(min);
            // setAutoChangeCurVal(false) in initViews stops the changer moving on its own. Each
            // tap asks the presenter through onBeforeChange, and in this class the shown count is
            // set only by onShowReservationNumber.
            mReservationNumChanger.setOnValueChangeListener(new NumericalChanger.OnValueChangeListener() {
                @Override
                public boolean onBeforeChange(int cur, int min, int max, boolean isAdd) {
                    return isAdd ? mBookingPresenter.addCommonPkgReservation() : mBookingPresenter.reduceCommonPkgReservation();
                }

                @Override
                public void onChanged(int valueAfterChanged) {
                }
            });
        }

        @Override
        public void onShowReservationNumber(int cur) {
            mReservationNumChanger.setCurValue(cur);
        }

        @Override
        public void onShowCommonPkgUnitPrice(String pricestr) {
            // Builds "¥<price>/份". For example, pricestr "128" gives "¥128/份" of length 6, so the
            // first span 0..4 colours "¥128" with btnp_50 and the second span 4..6 colours the
            // per-unit suffix with t2_50. The +1 accounts for the leading currency sign.
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append("¥");
            sb.append(pricestr);
            sb.append("/份");
            String wholeStr = sb.toString();

            int morgray = getResources().getColor(R.color.t2_50);
            int orgcolor = getResources().getColor(R.color.btnp_50);
            sb.setSpan(new ForegroundColorSpan(orgcolor), 0, pricestr.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(morgray), pricestr.length() + 1, wholeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mReservationNumChanger.setAuxInfo(sb);
        }

        @Override
        public void onHideCommonPkgDate() {
            findViewById(R.id.group_travel_date).setVisibility(View.GONE);
        }

        @Override
        public void onEnableRecmdItemSelections() {
            // The entry row opens the recommended-item dialog; the dialog callback set below
            // decides what happens when it is closed.
            View recmdEntry = findViewById(R.id.group_recmd_item_entry);
            recmdEntry.setVisibility(View.VISIBLE);
            recmdEntry.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    mRecmdItemSelDlg.show();
                }
            });

            mRecmdItemSelDlg.setCallback(new RecmdItemSelectDlg.Callback() {
                @Override
                public void onCancel() {
                    // When cancelRecmdItemSelections returns false, the dialog stays open and a
                    // save prompt is shown. Its answer arrives in onActivityResult under
                    // REQUEST_CODE_RECMD_ITEM_SEL_SAVE.
                    if (mBookingPresenter.cancelRecmdItemSelections()) {
                        mRecmdItemSelDlg.hide();
                    } else {
                        SimpleYesNoDialogActivity.show(BookingActivity_v1.this, "提示",
                                "\n是否保存修改后的套餐\n",
                                "", "保存", "不保存", REQUEST_CODE_RECMD_ITEM_SEL_SAVE);
                    }
                }

                @Override
                public void onConfirm() {
                    // The dialog closes only when the presenter accepts the selection; otherwise
                    // it stays open.
                    if (mBookingPresenter.confirmRecmdItemSelections()) {
                        mRecmdItemSelDlg.hide();
                    }
                }
            });
        }

        @Override
        public void onDisableRecmdItemSelections() {
            findViewById(R.id.group_recmd_item_entry).setVisibility(View.GONE);
        }

        @Override
        public void onShowCurRecmdPrice(String priceStr) {
            // Running total inside the open dialog, separate from the entry-row text set by
            // onShowFinalRecmdPrice.
            mRecmdItemSelDlg.setTotalPrice(priceStr);
        }

        @Override
        public void onShowFinalRecmdPrice(String priceStr) {
            TextView tvEntryDesc = ((TextView) findViewById(R.id.tv_recmd_item_entry_desc));
            // Shows an added amount such as "+ ¥30" in cm_50; onHideFinalRecmdPrice puts back the
            // placeholder label in t3_50.
            tvEntryDesc.setText("+ ¥" + priceStr);
            tvEntryDesc.setTextColor(getResources().getColor(R.color.cm_50));
        }

        @Override
        public void onHideFinalRecmdPrice() {
            TextView tvEntryDesc = ((TextView) findViewById(R.id.tv_recmd_item_entry_desc));
            tvEntryDesc.setText("更优惠");
            tvEntryDesc.setTextColor(getResources().getColor(R.color.t3_50));
        }

        @Override
        public void onEnableIDCardInput(int needCount) {
            // needCount sets how many ID rows toPay later reads back through getInput.
            mIdCardsContainer.setVisibility(View.VISIBLE);
            mIdCardsContainer.setCardCount(needCount);
        }

        @Override
        public void onDisableIDCardInput() {
            mIdCardsContainer.setVisibility(View.GONE);
        }

        @Override
        public void onShowCommonPkgDate(boolean hasRoomItems, Calendar date) {
            // A tap on the date row goes to the presenter, which can open mBookingCalendarDlg
            // through onShowCalendar; the picked date comes back through handleCalendarResult.
            View dateGroup = findViewById(R.id.group_travel_date);

            dateGroup.setVisibility(View.VISIBLE);
            dateGroup.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    mBookingPresenter.clickCommonPkgDate();
                }
            });

            TextView tvTitle = ((TextView) findViewById(R.id.tv_travel_date_title));
            // Room items switch the title to a check-in label; otherwise a usage-date label is
            // used.
            if (hasRoomItems) {
                tvTitle.setText("入住日期");
            } else {
                tvTitle.setText("使用日期");
            }

            TextView tvDesc = ((TextView) findViewById(R.id.tv_travel_date_desc));
            // The text takes the form yyyy-MM-dd followed by the weekday in parentheses. A
            // check-in suffix is appended only when room items are present.
            StringBuilder sb = new StringBuilder();
            sb.append(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", date));
            sb.append("(");
            sb.append(YcfDateUtilsEx.getCalendarString("E", date));
            sb.append(")");
            if (hasRoomItems) {
                sb.append("入住");
            }
            tvDesc.setText(sb.toString());
        }

        @Override
        public void onRemoveAllItems() {
            ((TicketItemContainer) findViewById(R.id.ticket_item_container)).removeAllViews();
            ((RoomItemContainer) findViewById(R.id.room_item_container)).removeAllViews();
            // Empties the ticket and room containers and the recommended-item dialog in one step,
            // so all three lists are cleared together.
            mRecmdItemSelDlg.removeAllItems();
        }

        @Override
        public void onShowCommonTicketItems(List<ITicketItemPresenter> itemPresenterList) {
            // The ticket group is only ever made visible here; no method in this class hides it
            // again.
            findViewById(R.id.group_ticket_item).setVisibility(View.VISIBLE);
            ((TicketItemContainer) findViewById(R.id.ticket_item_container)).addItems(itemPresenterList);
        }

        @Override
        public void onShowCommonRoomItems(List<IRoomItemPresenter> itemPresenterList) {
            findViewById(R.id.group_room_item).setVisibility(View.VISIBLE);
            ((RoomItemContainer) findViewById(R.id.room_item_container)).addItems(itemPresenterList);
        }

        @Override
        public void onShowRecmdTicketItems(List<ITicketItemPresenter> itemPresenterList) {
            // Recommended tickets go only into the dialog, not into the page's ticket container.
            mRecmdItemSelDlg.addItems(itemPresenterList);
        }

        @Override
        public void onUpdateRecmdTicketItems() {
            mRecmdItemSelDlg.update();
        }

        @Override
        public void onShowCalendar(Bundle data) {
            // Shows the in-page calendar; its close callback, set in initViews, passes the result
            // bundle to handleCalendarResult.
            mBookingCalendarDlg.show(data);
        }

        @Override
        public void onPostOrderSuccess(OrderInfo info, OrderViewInfo orderViewInfo) {
            final Context context = BookingActivity_v1.this;
            // A pay price of zero or less skips payment and opens the result screen directly. That
            // screen gets the trimmed contact phone, reward points, order number, the current
            // calendar time and the free-booking flag, along with the literal arguments 1, 1, 0
            // and an empty string. Any positive price opens the payment screen with the order view
            // and the amount to charge.
            if (info.getPayPrice() <= 0) {
                PaymentResultActivity.startPaymentResultActvity(context,
                        true,
                        mContactPicker.getPhone().trim(),
                        info.getRewardIntegral(),
                        info.getOrderNo(),
                        1,
                        1,
                        YcfDateUtils.getCalendarInstance(),
                        orderViewInfo.isFreeBooking(),
                        0,
                        "");
            } else {
                PaymentActivity.startPaymentActivity(context,
                        orderViewInfo,
                        info.getOrderNo(),
                        mContactPicker.getPhone().trim(),
                        info.getRewardIntegral(),
                        info.getPayPrice());
            }

            // Saving the contact runs after either branch, so it happens whether or not payment is
            // needed.
            mContactPicker.save(true);
        }

        @Override
        public void onShowToast(String content) {
            showToast(content);
        }

        @Override
        public void onShowMsgDlg(int style, String title, String msg) {
            // Only style -1 produces a dialog; every other style is ignored here. That dialog's
            // result finishes the activity whichever button is pressed, per the
            // REQUEST_CODE_BUSINESS_ERR branch.
            if (style == -1) {
                showBusinessErrDlg(title, msg);
            }
        }

        @Override
        public void onShowLoadingDlg(String title, String msg) {
            // The dialog was made non-cancelable in initViews, so it stays up until
            // onHideLoadingDlg.
            mLoadingDlg.setMessage(msg);
            mLoadingDlg.show();
        }

        @Override
        public void onHideLoadingDlg() {
            mLoadingDlg.dismiss();
        }
    };

    /**
     * Widget side of the discount presenter. Options A to D are fixed rows in the layout; the
     * presenter shows, labels and selects them. Taps go back through clickOptionB, clickOptionC,
     * clickOptionD, showCoupons and selectBalanceConsume.
     */
    private final IDiscountView myDiscountViewCallback = new IDiscountView() {
        @Override
        public void onShowFinalPrice(String msg) {
            ((TextView) findViewById(R.id.tv_final_price)).setText(msg);
        }

        @Override
        public void onShowFinalDiscountDesc(String msg) {
            ((TextView) findViewById(R.id.tv_final_discount_price)).setText(msg);
        }

        @Override
        public void onHideLoginTips() {
            findViewById(R.id.tv_discount_login_tips).setVisibility(View.GONE);
        }

        @Override
        public void onShowLoginTips(String tips) {
            TextView tv = ((TextView) findViewById(R.id.tv_discount_login_tips));

            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The login screen's result is handled in onActivityResult, where RESULT_OK
                    // calls setLogined on the discount presenter.
                    LoginActivity_v1.startForResult(BookingActivity_v1.this);
                }
            });

            // The text has 12 characters. The two-character login word plus the space (0..3) get
            // cm_50, and the remaining nine characters (3..12) get t2_50, so any change to the
            // wording needs these indices updated.
            SpannableStringBuilder login_sb = new SpannableStringBuilder("登录 可使用积分和现金券");
            int morgray = getResources().getColor(R.color.t2_50);
            int orgcolor = getResources().getColor(R.color.cm_50);
            login_sb.setSpan(new ForegroundColorSpan(orgcolor), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            login_sb.setSpan(new ForegroundColorSpan(morgray), 3, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(login_sb);
        }

        @Override
        public void onHideOptionA() {
            findViewById(R.id.discount_option_A).setVisibility(View.GONE);
        }

        @Override
        public void onShowOptionA() {
            findViewById(R.id.discount_option_A).setVisibility(View.VISIBLE);
        }

        @Override
        public void onShowOptionATitle(String title) {
            ((TextView) findViewById(R.id.tv_discount_option_A_title)).setText(title);
        }

        @Override
        public void onShowOptionADesc(String desc) {
            ((TextView) findViewById(R.id.tv_discount_option_A_desc)).setText(desc);
        }

        @Override
        public void onSelectOptionA(int selected) {
            // Option A gets no click handler in this class. Only selected == 1 shows its tick; any
            // other value hides it.
            findViewById(R.id.img_discount_option_A_select).setVisibility(selected == 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onHideOptionB() {
            findViewById(R.id.discount_option_B).setVisibility(View.GONE);
        }

        @Override
        public void onShowOptionB() {
            // Showing option B also puts icons on the left and right of the travel-date
            // description text.
            findViewById(R.id.discount_option_B).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_travel_date_desc)).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.oder_favorable_icon, 0, R.drawable.reservation_arrow_iocn, 0);
        }

        @Override
        public void onShowOptionBTitle(String title) {
            ((TextView) findViewById(R.id.tv_discount_option_B_title)).setText(title);
        }

        @Override
        public void onShowOptionBDesc(String desc) {
            ((TextView) findViewById(R.id.tv_discount_option_B_desc)).setText(desc);
        }

        @Override
        public void onSelectOptionB(int selected) {
            ImageView cb = ((ImageView) findViewById(R.id.img_discount_option_B_select));
            // A negative value clears both the icon and the click handler, so the option cannot be
            // toggled. Otherwise 1 shows the checked icon and any other non-negative value shows
            // the unchecked one.
            if (selected >= 0) {
                cb.setBackgroundResource(selected == 1 ?
                        R.drawable.order_submit_checked_icon :
                        R.drawable.order_submit_pay_unchecked_icon);

                cb.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDiscountPresenter.clickOptionB();
                    }
                });
            } else {
                cb.setBackgroundResource(0);
                cb.setOnClickListener(null);
            }
        }

        @Override
        public void onHideOptionC() {
            // Hiding also detaches the click handler that onShowOptionC installs.
            View option = findViewById(R.id.discount_option_C);
            option.setVisibility(View.GONE);
            option.setOnClickListener(null);
        }

        @Override
        public void onShowOptionC() {
            View option = findViewById(R.id.discount_option_C);
            option.setVisibility(View.VISIBLE);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The soft keyboard is closed before asking the presenter for coupons, which
                    // come back through onShowCoupons.
                    hideSoftInput(BookingActivity_v1.this);
                    mDiscountPresenter.showCoupons();
                }
            });
        }

        @Override
        public void onShowOptionCTitle(String title) {
            ((TextView) findViewById(R.id.tv_discount_option_C_title)).setText(title);
        }

        @Override
        public void onShowOptionCDesc(String desc) {
            ((TextView) findViewById(R.id.tv_discount_option_C_desc)).setText(desc);
        }

        @Override
        public void onSelectOptionC(int selected) {
            ImageView cb = ((ImageView) findViewById(R.id.img_discount_option_C_select));
            // Unlike option B, option C has no disabled state: any value other than 1 shows
            // unchecked, and the click handler is installed every time.
            cb.setBackgroundResource(selected == 1 ?
                    R.drawable.order_submit_checked_icon :
                    R.drawable.order_submit_pay_unchecked_icon);

            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDiscountPresenter.clickOptionC();
                }
            });
        }

        @Override
        public void onShowCoupons(List<CouponForProduct> datas) {
            // A new dialog is built on every call and anchored to the pay button. onTryToSelect
            // lets the presenter refuse a coupon before it is marked, and onDismissed reports the
            // final choice through selectCoupon.
            final CouponSelectDlg couponSelectDlg = new CouponSelectDlg();
            couponSelectDlg.show(BookingActivity_v1.this,
                    datas,
                    findViewById(R.id.btn_to_pay),
                    new CouponSelectDlg.Callback() {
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

        @Override
        public void onHideOptionD() {
            // Hiding option D also hides its balance input panel.
            findViewById(R.id.discount_option_D).setVisibility(View.GONE);
            findViewById(R.id.discount_balance).setVisibility(View.GONE);
        }

        @Override
        public void onShowOptionD() {
            View option = findViewById(R.id.discount_option_D);
            option.setVisibility(View.VISIBLE);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps toggle the balance panel only while optionDState is 0 or more. With the
                    // initial -1 or a disabled state, the tap does nothing.
                    if (optionDState >= 0) {
                        View balance = findViewById(R.id.discount_balance);
                        if (balance.getVisibility() == View.GONE) {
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
            ((TextView) findViewById(R.id.tv_discount_option_D_title)).setText(title);
        }

        @Override
        public void onShowOptionDDesc(String desc) {
            ((TextView) findViewById(R.id.tv_discount_option_D_desc)).setText(desc);
        }

        @Override
        public void onSelectOptionD(int state) {
            // The state picks one of three icons: above 0 checked, 0 unchecked, below 0 disabled.
            // The stored value also gates the row tap in onShowOptionD. The checkbox handler is
            // installed for all three states, so the presenter decides what a tap on a disabled
            // option does.
            optionDState = state;
            ImageView cb = ((ImageView) findViewById(R.id.img_discount_option_D_select));
            if (state > 0) {
                cb.setBackgroundResource(R.drawable.order_submit_checked_icon);
            } else if (state == 0) {
                cb.setBackgroundResource(R.drawable.order_submit_pay_unchecked_icon);
            } else {
                cb.setBackgroundResource(R.drawable.order_submit_unchecked_disable_icon);
            }

            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDiscountPresenter.clickOptionD();
                }
            });
        }

        @Override
        public void onShowOptionDFreeze(boolean active) {
        }

        @Override
        public void onShowBalance(int val) {
            findViewById(R.id.discount_balance).setVisibility(View.VISIBLE);
            final EditText et = ((EditText) findViewById(R.id.et_balance_consume));
            // The field is prefilled only with a positive consumption amount. Zero or a negative
            // amount leaves it empty so the hint carrying the consume rule shows instead.
            int curConsume = mDiscountPresenter.get_ji_fen_consume();
            if (curConsume > 0) {
                et.setText(String.valueOf(curConsume));
            } else {
                et.setText("");
            }
            et.setHint(mDiscountPresenter.getConsumeRuleString());

            Button btn = ((Button) findViewById(R.id.btn_set_consume));
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String val = et.getText().toString();
                    // Empty input is sent as -1; otherwise the text is parsed with
                    // Integer.valueOf, so "200" is passed as 200.
                    if (!TextUtils.isEmpty(val)) {
                        mDiscountPresenter.selectBalanceConsume(Integer.valueOf(val));
                    } else {
                        mDiscountPresenter.selectBalanceConsume(-1);
                    }
                }
            });
        }

        @Override
        public void onHideBalance() {
            findViewById(R.id.discount_balance).setVisibility(View.GONE);
            // Closing the panel also dismisses the keyboard opened for the amount field.
            hideSoftInput(BookingActivity_v1.this);
        }

        @Override
        public void onShowToast(String content) {
            showToast(content);
        }

        @Override
        public void onShowMsgDlg(int style, String title, String msg) {
            if (style == -1) {
                showBusinessErrDlg(title, msg);
            }
        }

        @Override
        public void onLoadDiscountInfoSuccess() {
        }

        @Override
        public void onLoadDiscountInfoErr(String msg) {
            // The error text goes into the same reload-tip view used for loading messages, and
            // tapping it retries loadUsrDiscountInfo.
            findViewById(R.id.discount_option_group).setVisibility(View.VISIBLE);

            TextView tv = ((TextView) findViewById(R.id.tv_discount_option_reload_tip));
            tv.setVisibility(View.VISIBLE);
            tv.setText(msg);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDiscountPresenter.loadUsrDiscountInfo();
                }
            });
        }

        @Override
        public void onShowLoadingDlg(String title, String msg) {
            // Loading here is shown inline, as a spinner and message inside the discount group,
            // not through the modal mLoadingDlg. onHideLoadingDlg hides only the spinner, so the
            // message stays until replaced.
            findViewById(R.id.discount_option_group).setVisibility(View.VISIBLE);
            findViewById(R.id.prg_discount_option_loading).setVisibility(View.VISIBLE);

            TextView tv = ((TextView) findViewById(R.id.tv_discount_option_reload_tip));
            tv.setVisibility(View.VISIBLE);
            tv.setText(msg);
        }

        @Override
        public void onHideLoadingDlg() {
            findViewById(R.id.prg_discount_option_loading).setVisibility(View.GONE);
        }

        // Starts at -1 so taps on the option D row are ignored until the presenter reports a state
        // through onSelectOptionD.
        private int optionDState = -1;
    };

    private IdCardsContainer mIdCardsContainer;
    private NumericalChanger mReservationNumChanger;

    private RecmdItemSelectDlg mRecmdItemSelDlg;
    private BookingCalendarDlg mBookingCalendarDlg;
    private ContactPicker mContactPicker;

    private YCFProgressDialog mLoadingDlg;

    /**
     * Null until the invoice screen returns one. toPay passes it as it is, and the pay button
     * checks isWriteComplete first whenever it is non-null.
     */
    private InvoiceInfo mInvoiceInfo;

    /**
     * Packs the launch arguments with BookingPresenterImpl.formatInitData, so the bundle layout is
     * defined by the same class that reads it back in init.
     */
    private static Intent formatIntent(Context context,
                                       final ArrayList<String> productPkgSets,
                                       final Calendar startDate,
                                       final Calendar endDate, final Calendar limitDate,
                                       final Calendar curSelDate, final long productId,
                                       final long channelId, boolean isFreeBooking) {
        Intent intent = new Intent(context, BookingActivity_v1.class);
        Bundle data = BookingPresenterImpl.formatInitData(productPkgSets, startDate, endDate, limitDate,
                curSelDate, productId, channelId, isFreeBooking);
        intent.putExtras(data);
        return intent;
    }

    public static void start(Activity context, final ArrayList<String> productPkgSets,
                             final Calendar startDate,
                             final Calendar endDate, final Calendar limitDate,
                             final Calendar curSelDate, final long productId,
                             final long channelId, boolean isFreebooking) {
        // Launch entry point: callers supply the package set, date bounds, current selection,
        // product and channel ids and the free-booking flag.
        context.startActivity(formatIntent(context, productPkgSets, startDate, endDate, limitDate,
                curSelDate, productId, channelId, isFreebooking));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initPresenters because both view callbacks dereference the
        // widget fields it assigns.
        initViews();
        initPresenters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are torn down after super.onDestroy, then the destroyed flag is set.
        mDiscountPresenter.onDestroy();
        mBookingPresenter.onDestroy();
        mIsDestroyed = true;
    }

    private final void initViews() {
        setContentView(R.layout.activity_booking_layout_v1);
        mReservationNumChanger = (NumericalChanger) findViewById(R.id.reserv_num_changer);
        mReservationNumChanger.setTitle("预订份数");
        // With auto change off, a tap only asks the presenter, through onBeforeChange, whether to
        // move the count.
        mReservationNumChanger.setAutoChangeCurVal(false);

        mRecmdItemSelDlg = (RecmdItemSelectDlg) findViewById(R.id.recmd_item_sel_dlg);

        mBookingCalendarDlg = (BookingCalendarDlg) findViewById(R.id.booking_calendar_dlg);
        // The in-page calendar returns its result here, to the same presenter method used for
        // REQUEST_CODE_SELECT_COMMON_PKG_DATE results.
        mBookingCalendarDlg.setCallback(new BookingCalendarDlg.Callback() {
            @Override
            public void onClosed(Bundle data) {
                mBookingPresenter.handleCalendarResult(data);
            }
        });

        mIdCardsContainer = (IdCardsContainer) findViewById(R.id.id_card_container);

        findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mLoadingDlg = new YCFProgressDialog(this);
        // Neither back nor an outside touch closes it; only onHideLoadingDlg does.
        mLoadingDlg.setCancelable(false);
        mLoadingDlg.setCanceledOnTouchOutside(false);

        findViewById(R.id.btn_service).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a statistics event, then shows a dialog with a cancel button and a positive
                // button that calls Utilites.contactUs.
                StatisticsClient.getInstance().onEvent(12l, 48l, 123l, 0l, "");
                CustomDialog.Builder builder = new CustomDialog.Builder(BookingActivity_v1.this);
                builder.setTitle("联系客服").setMessage("服务热线: 400-555-0100")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                final Context context = BookingActivity_v1.this;
                builder.setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utilites.contactUs(context);
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        mContactPicker = (ContactPicker) findViewById(R.id.contact_picker);
        mContactPicker.setCallback(new ContactPicker.Callback() {
            @Override
            public void onRequestPickContact() {
                // Picks an entry from the contacts provider. The chosen contact's URI returns
                // under REQUEST_CODE_PICK_CONTACT and is read by queryContact.
                Intent pickContactIntent = new Intent();
                pickContactIntent.setAction(Intent.ACTION_PICK);
                pickContactIntent.setData(ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(pickContactIntent, REQUEST_CODE_PICK_CONTACT);
            }
        });

        findViewById(R.id.btn_to_pay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsClient.getInstance().onEvent(12l, 48l, 122l, 0l, "");
                // A non-null invoice that is not fully written brings up a prompt. A null invoice,
                // or a complete one, goes straight to toPay.
                if (mInvoiceInfo != null && !mInvoiceInfo.isWriteComplete()) {
                    SimpleYesNoDialogActivity.show(BookingActivity_v1.this, "提醒", "\n发票信息尚未填写完整，是否放弃？\n",
                            "", "继续填写", "放弃", REQUEST_CODE_FAPIAO_INCOMPLETE_ALERT);
                } else {
                    toPay();
                }
            }
        });
    }

    private final void initPresenters() {
        // The discount presenter is created and started first because the booking presenter takes
        // it as a constructor argument.
        mDiscountPresenter = new DiscountPresenterImpl(this, myDiscountViewCallback);
        mDiscountPresenter.onCreate();

        mBookingPresenter = new BookingPresenterImpl(this, new CalendarModelImpl(this), myBookingViewCallback, mDiscountPresenter);
        mBookingPresenter.onCreate();

        Intent intent = getIntent();
        // The extras are the bundle built by formatIntent when the activity is launched through
        // start.
        mBookingPresenter.init(intent.getExtras());
    }

    @Override
    public void onBackPressed() {
        // Back first closes the calendar, then cancels the recommended-item dialog, and only then
        // asks whether to leave. Leaving happens on RESULT_OK under REQUEST_CODE_BACK_ALERT.
        if (mBookingCalendarDlg.isShowing()) {
            mBookingCalendarDlg.hide();
        } else if (mRecmdItemSelDlg.isShowing()) {
            mRecmdItemSelDlg.cancel();
        } else {
            SimpleYesNoDialogActivity.show(this, "提醒", "\n您将会回到套餐详情页，已选好的订单信息将会丢失\n", "", "继续", "取消", REQUEST_CODE_BACK_ALERT);
        }
    }

    private final void showBusinessErrDlg(String title, String msg) {
        // The result of this prompt finishes the activity regardless of which button was pressed.
        SimpleYesNoDialogActivity.show(this, title, msg,
                "",
                "发送错误报告",
                "返回",
                REQUEST_CODE_BUSINESS_ERR);
    }

    private static final int REQUEST_CODE_BACK_ALERT = 4100;
    private static final int REQUEST_CODE_PICK_CONTACT = 4101;
    private static final int REQUEST_CODE_FAPIAO_INCOMPLETE_ALERT = 4102;

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Results are dispatched by request code only. Each branch checks resultCode where it
        // matters, and the business-error branch ignores it.
        if (reqCode == REQUEST_CODE_BUSINESS_ERR) {
            finish();
        } else if (reqCode == REQUEST_CODE_SELECT_COMMON_PKG_DATE) {
            if (resultCode == RESULT_OK) {
                // The extras are read only on RESULT_OK.
                mBookingPresenter.handleCalendarResult(data.getExtras());
            }
        } else if (reqCode == 43777) {
            // result of the login screen
            if (resultCode == RESULT_OK) {
                mDiscountPresenter.setLogined();
            }
        } else if (reqCode == REQUEST_CODE_RECMD_ITEM_SEL_SAVE) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK tries to confirm the edited selection and closes the dialog only if
                // the presenter accepts it.
                if (mBookingPresenter.confirmRecmdItemSelections()) {
                    mRecmdItemSelDlg.hide();
                }
            } else {
                // Any other answer restores the previous selection and closes the dialog without
                // confirming.
                mBookingPresenter.loadRecmdItemSelections();
                mRecmdItemSelDlg.hide();
            }
        } else if (reqCode == REQUEST_CODE_BACK_ALERT) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (reqCode == REQUEST_CODE_PICK_CONTACT) {
            // A pick that returns no data is skipped.
            if (data != null) {
                queryContact(data);
            }
        } else if (reqCode == REQUEST_CODE_FAPIAO_INCOMPLETE_ALERT) {
            // RESULT_OK reopens the invoice screen so the form can be finished; any other result
            // drops the invoice and continues to payment.
            if (resultCode == RESULT_OK) {
                toFaPiao();
            } else {
                mInvoiceInfo = null;    //  放弃发票
                toPay();
            }
        } else if (reqCode == 211) {
            // result of the invoice screen
            if (data != null && data.hasExtra("invoice")) {
                // The returned InvoiceInfo replaces the current one even when it is incomplete;
                // the pay button checks completeness again before paying.
                mInvoiceInfo = (InvoiceInfo) data.getSerializableExtra("invoice");
                if (mInvoiceInfo != null && mInvoiceInfo.isWriteComplete()) {
                }
            }
        }
    }

    private void toFaPiao() {
        // Passes the current invoice (null on the first visit), an editable flag and the final
        // price as a Float. The result comes back under request code 211.
        Intent repIntent = new Intent(this, ReceiptActivity_V42.class);
        repIntent.putExtra("invoice", mInvoiceInfo);
        repIntent.putExtra("canedit", true);
        repIntent.putExtra("price", Float.valueOf(mDiscountPresenter.getFinalPrice()));
        startActivityForResult(repIntent, 211);
    }

    private void toPay() {
        // Two parallel lists filled by the ID card container: the name and number at the same
        // index belong to one card. 12 is only the initial capacity.
        final ArrayList<String> cardNames = new ArrayList<String>(12);
        final ArrayList<String> cardNos = new ArrayList<String>(12);
        mIdCardsContainer.getInput(cardNames, cardNos);

        // The checkbox is read whether or not onEnablePhoneCallbackConfirm made its bar visible.
        boolean isNeedConfirmPhone = ((CheckBox) findViewById(R.id.cb_need_phone_confirm)).isChecked();
        mBookingPresenter.toPay(mContactPicker.getName(), mContactPicker.getPhone(),
                isNeedConfirmPhone,
                mContactPicker.getRemark(),
                cardNames,
                cardNos,
                mInvoiceInfo);
    }

    private void queryContact(final Intent data) {
        if (data != null) {
            final Uri contactData = data.getData();
            if (contactData != null) {
                // Reads the picked contact off the main thread. doInBackground fills the task's
                // fields, and onPostExecute reads them on the main thread to set the picker.
                new AsyncTask<Void, Integer, Void>() {
                    String phone = "";
                    String name = "";
                    String[] phones = null;
                    List<String> phoneList = new ArrayList<String>();

                    @Override
                    protected Void doInBackground(Void... arg0) {
                        // Only the first row of the picked contact is used. HAS_PHONE_NUMBER is
                        // compared as the string "1" before the phone table is queried by the
                        // contact's _ID.
                        final Cursor cursor = managedQuery(contactData, null, null, null, null);
                        if (cursor.moveToFirst()) {
                            name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            if (hasPhone.equalsIgnoreCase("1")) {
                                Cursor phoneCursor
                                        = (getContentResolver()
                                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                null,
                                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                                new String[]{id},
                                                null));

                                // phones holds every number in cursor order, sized by the row
                                // count, while phoneList keeps each distinct number once. phone
                                // ends up holding the last number read.
                                phones = new String[phoneCursor.getCount()];
                                int phonesIndex = 0;
                                while (phoneCursor.moveToNext()) {
                                    phone = phoneCursor.getString(phoneCursor.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.NUMBER));

                                    // Spaces and dashes are removed, so "12 34-56" becomes
                                    // "123456", and numbers written differently but equal collapse
                                    // into one phoneList entry.
                                    phone = phone.replace(" ", "");
                                    phone = phone.replace("-", "");
                                    phones[phonesIndex++] = phone;
                                    if (!phoneList.contains(phone)) {
                                        phoneList.add(phone);
                                    }
                                }

                                if (Build.VERSION.SDK_INT < 14) {
                                    phoneCursor.close();
                                }
                            }
                        }

                        if (Build.VERSION.SDK_INT < 14) {
                            cursor.close();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // With two or more distinct numbers, phones is replaced by the distinct
                        // list; for example, three rows with three different numbers give a
                        // three-entry choice.
                        if (phoneList != null && phoneList.size() > 1) {
                            phones = phoneList.toArray(new String[1]);
                        }

                        // More than one entry opens a single-choice list with index 0 preselected,
                        // and picking one sets the picker to the name and that number. With a
                        // single number, or with none (phone stays empty), the picker gets phone
                        // directly.
                        if (phones != null && phones.length > 1) {
                            new CustomDialog.Builder(BookingActivity_v1.this)
                                    .setTitle("请选择联系人").setSingleChoiceItems(phones, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mContactPicker.set(name, phones[which]);
                                }
                            }).show();
                        } else {
                            mContactPicker.set(name, phone);
                        }
                    }
                }.execute();
            }
        }
    }
}
