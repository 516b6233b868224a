/*
 * Runs the booking screen. init parses every page of the calendar model into reservation-state,
 * day-price and item-set helpers. resetUI then builds one item presenter per item of the common
 * and recommended packages and hands them to the view. User actions change the shared common date
 * and portion count, which flow into the item presenters (through myItemPresenterProxy) and into
 * the discount presenter, and each change recomputes the needed ID-card count. toPay checks items
 * and contact fields, fills an OrderViewInfo and posts it, and the reply comes back through
 * EventBus handlers registered in onCreate. init must succeed before any other public method,
 * because mISM, mPPM, mIRSM and mCommonPackage are only set there.
 */
package com.sollavex.app.booking.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sollavex.app.account.rest.AccountRestClient;
import com.sollavex.app.booking.model.ICalendarModel;
import com.sollavex.app.booking.model.ItemReservationStateModel;
import com.sollavex.app.booking.model.ItemSetModel;
import com.sollavex.app.booking.model.PackagePriceModel;
import com.sollavex.app.booking.rest.BookingRestClient;
import com.sollavex.app.booking.utils.JsonUtils;
import com.sollavex.app.booking.view.IBookingView;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.entity.InvoiceInfo;
import com.sollavex.app.entity.InvoiceTypeBean;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.UserProfileEntity;
import com.sollavex.model.entity.UserProfile_v42;
import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;
import com.sollavex.model.entity.booking.OrderInfo;
import com.sollavex.model.entity.booking.OrderInfoEntity;
import com.sollavex.model.entity.booking.OrderViewInfo;
import com.sollavex.model.entity.booking.PackageDayInfo;
import com.sollavex.model.entity.booking.PackageSetForBooking;
import com.sollavex.utils.ArithUtils;
import com.sollavex.utils.YcfDateUtilsEx;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 预订页的MVP Presenter实现类
 */
public final class BookingPresenterImpl implements IBookingPresenter {

    // 依赖关系声明
    private final Context mContext;
    /**
     * Supplies the product and package IDs plus the raw JSON pages; handleCalendarResult later
     * parses extra pages from the same model by index.
     */
    private final ICalendarModel mCalendarModel;
    private final IBookingView mViewCallback;
    /**
     * Receives portion-count, unit-price and extra-price changes from here and from item
     * presenters; its totals and selected options fill the order in toPay.
     */
    private final IDiscountPresenter mDiscountPresenter;

    // 缓存的初始化数据
    private static final String EXTRA_PRODUCT_PKG_SETS = "EXTRA_PRODUCT_PKG_SETS";
    private static final String EXTRA_START_DATE = "EXTRA_START_DATE";
    private static final String EXTRA_END_DATE = "EXTRA_END_DATE";
    private static final String EXTRA_LIMIT_DATE = "EXTRA_LIMIT_DATE";
    private static final String EXTRA_CUR_SELECTED_DATE = "EXTRA_CUR_SELECTED_DATE";
    /**
     * init reads this key with -1 as the default; the free-booking and current-date keys are the
     * other ones init reads.
     */
    private static final String EXTRA_CHANNEL_LINK_ID = "EXTRA_CHANNEL_LINK_ID";
    private static final String EXTRA_IS_FREE_BOOKING = "EXTRA_IS_FREE_BOOKING";
    private static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
    private static final String EXTRA_PACKAGE_ID = "EXTRA_PACKAGE_ID";

    // 状态信息
    private boolean mIsIninted;
    /**
     * Set in onDestroy; both order handlers check it first, so a reply that arrives after
     * destruction never touches the view.
     */
    private boolean mIsDestroyed;

    // 常规套餐信息
    private Calendar mCommonPkgDate;
    /**
     * Current number of common-package portions; resetUI sets it to the package minimum, and
     * add/reduce keep it within [minimum, maximum]. Item presenters read it through
     * getCommonReservNum.
     */
    private int mCommonPkgRN;
    /**
     * First common package of page 0; its ID keys every common price lookup and its counts bound
     * mCommonPkgRN.
     */
    private com.sollavex.model.entity.booking.Package mCommonPackage;

    // ItemPresenters
    private final LinkedList<ItemPresenterBase> mCommonItemPresenters = new LinkedList<>();
    /**
     * Both lists are cleared and refilled in resetUI; findPresenterByItem searches them by object
     * identity, so the entries must be the presenters built from the current mISM sets.
     */
    private final LinkedList<ItemPresenterBase> mRecmdItemPresenters = new LinkedList<>();

    // Model辅助解析类
    private ItemReservationStateModel mIRSM;
    private PackagePriceModel mPPM;
    /**
     * mIRSM is fed remaining counts and reservations through the proxy, mPPM answers day prices,
     * and mISM splits the item sets into common and recommended; all three are null until init
     * parses at least one page.
     */
    private ItemSetModel mISM;

    // 记录上一次启动日历的请求对象
    private Object mLastReqCalendarObj;
    // 产品信息
    private long mProductId;
    /**
     * mPackageId is passed to the discount presenter; a zero mProductId stops endInitSetup with an
     * error dialog.
     */
    private long mPackageId;
    /**
     * Defaults to -1 when the bundle lacks the key; it is sent both as a long and as a string in
     * the order.
     */
    private long mChannelId;
    // 最近一次的下单请求参数
    private OrderViewInfo mOrderViewInfo;
    // 上次选择的最小份数套餐
    private final ArrayList<String> mProductPkgSets = new ArrayList<>();
    /**
     * When true: the date cannot be changed, the contact name is sent empty without checks, ID
     * cards are not validated, and room items make resetUI fail.
     */
    private boolean mIsFreeBooking; // 是否为免预约产品

    /**
     * 构造函数
     *
     * @param ctx 上下文Context对象
     * @param model 表单日期模型
     * @param cb 视图实现对象
     */
    public BookingPresenterImpl(Context ctx, ICalendarModel model, IBookingView cb, IDiscountPresenter discountPresenter) {
        // Only stores dependencies; EventBus registration happens in onCreate, not here.
        mContext = ctx;
        mCalendarModel = model;
        mViewCallback = cb;
        mDiscountPresenter = discountPresenter;
    }

    /**
     * 辅助函数：通过上一次的选择和搜索条件格式化初始化数据
     *
     * @param productPkgSets 上次选择的产品的最小份数套餐
     * @param startDate 起始日期条件
     * @param endDate 结束日期条件
     * @param limitDate 限制日期条件
     * @param curSelDate 上次选择的起始日期
     * @param productId 上次选择的产品ID
     * @param channelId 渠道ID
     * @param isFreebooking 是免预约套餐么?
     *
     * @return 返回打包好的Bundle对象
     */
    public static Bundle formatInitData(ArrayList<String> productPkgSets, Calendar startDate,
                                 Calendar endDate, Calendar limitDate,
                                 Calendar curSelDate, long productId, long channelId, boolean isFreebooking) {
        // Null dates are left out rather than stored as null, so init can use containsKey to
        // decide whether to fall back to today.
        Bundle data = new Bundle();
        data.putStringArrayList(EXTRA_PRODUCT_PKG_SETS, productPkgSets);
        if (startDate != null)
            data.putSerializable(EXTRA_START_DATE, startDate);
        if (endDate != null)
            data.putSerializable(EXTRA_END_DATE, endDate);
        if (limitDate != null)
            data.putSerializable(EXTRA_LIMIT_DATE, limitDate);
        if (curSelDate != null)
            data.putSerializable(EXTRA_CUR_SELECTED_DATE, curSelDate);
        data.putLong(EXTRA_PRODUCT_ID, productId);
        data.putLong(EXTRA_CHANNEL_LINK_ID, channelId);
        data.putBoolean(EXTRA_IS_FREE_BOOKING, isFreebooking);
        return data;
    }

    //////////////////////////////////////////////////////////////////////
    // Android生命周期响应
    @Override
    public void onCreate() {
        // Registers the @Subscriber methods below; order replies are delivered only while
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // The flag covers replies already queued or in flight when unregistering.
        EventBus.getDefault().unregister(this);
        mIsDestroyed = true;
    }

    //////////////////////////////////////////////////////////////////////
    // 公开操作方法

    public void init(Bundle data) {
        // Order matters: the flag is cleared first, IDs and bundle values are read, pages are
        // parsed into the helpers, and only then does endInitSetup validate everything and build
        // the UI.
        beginInitSetup();

        mProductId = mCalendarModel.getProductId();
        mPackageId = mCalendarModel.getPackageId();

        mChannelId = data.getLong(EXTRA_CHANNEL_LINK_ID, -1);
        mIsFreeBooking = data.getBoolean(EXTRA_IS_FREE_BOOKING, false);

        // Without a saved selection the common date starts as the current calendar instance.
        if (data.containsKey(EXTRA_CUR_SELECTED_DATE)) {
            mCommonPkgDate = (Calendar) data.getSerializable(EXTRA_CUR_SELECTED_DATE);
        } else {
            mCommonPkgDate = YcfDateUtilsEx.getCalendarInstance();
        }

        int totalPageCount = mCalendarModel.getPageCount();
        if (totalPageCount > 0) {
            // Only page 0 provides the item sets and the common package. If it fails to parse,
            // mISM and mCommonPackage stay null and endInitSetup reports a JSON error.
            PackageSetForBooking p = JsonUtils.parsePackageSetForBooking(mCalendarModel.getPage(0));
            if (p != null) {
                mISM = new ItemSetModel(p);
                mCommonPackage = p.getCommonPackage().get(0);
            }

            // Created whenever there is at least one page; with zero pages all helpers stay null
            // and endInitSetup stops at the null check.
            mIRSM = new ItemReservationStateModel();
            mPPM = new PackagePriceModel();

            // Page 0 is parsed again here so its stock and prices are inserted like those of every
            // other page; pages that fail to parse are skipped.
            for (int pIdx = 0; pIdx < totalPageCount; pIdx += 1) {
                PackageSetForBooking obj = JsonUtils.parsePackageSetForBooking(mCalendarModel.getPage(pIdx));
                if (obj != null) {
                    mIRSM.insert(obj);
                    mPPM.insert(obj);
                }
            }
        }

        // Invoice limits are loaded independently of the pages; toPay reads them when an invoice
        // type is chosen.
        loadInvoiceType();

        // Runs the validation chain, which ends in resetUI when every check passes.
        endInitSetup();
    }


    /**
     * Maps an invoice type ID to its limit amount; toPay converts the value with
     * ArithUtils.priceToFen before comparing it with the final price.
     */
    private final HashMap<Long, Float> mInvoicePriceMap = new HashMap<>();
    private void loadInvoiceType(){
        List<InvoiceTypeBean> tmpInvoicelist = AppConfigurationOperator.getInstance().getInvoiceType();
        // A null or empty configuration leaves the map empty.
        if(tmpInvoicelist==null||tmpInvoicelist.isEmpty()){
            return;
        }
        for(InvoiceTypeBean bean:tmpInvoicelist){
            // When two beans share an ID, the later one overwrites the earlier one.
            mInvoicePriceMap.put(bean.getId(),(float)bean.getLimitAmount());
        }
    }

    public final void clickCommonPkgDate() {
        if (mIsFreeBooking) {
            mViewCallback.onShowMsgDlg(-1, "业务错误", "免预约套餐不允许修改日期！");
        } else {
            // Opens the calendar on the current common date for the common package ID;
            // mCommonPackage must already be set by a successful init.
            Bundle data = CalendarPresenterImpl.formatInitData(mCommonPkgDate, null, null, 1, mCommonPackage.getPackageId(), -1, true, 2);
            mViewCallback.onShowCalendar(data);
            // Records this presenter as the requester, so handleCalendarResult applies the chosen
            // date to the whole common package rather than to one item.
            mLastReqCalendarObj = this;
        }
    }

    /**
     * First merges pages the calendar newly loaded, then routes the selected date to whichever
     * object opened the calendar.
     */
    public final void handleCalendarResult(Bundle result) {
        if (result == null)
            return;
        // The new pages are inserted before resetUI or changeDate runs, so prices and stock for
        // the newly reachable dates are known when the UI rebuilds.
        ArrayList<Integer> newPageIdxs = CalendarPresenterImpl.getNewPageIdxList(result);
        if (newPageIdxs != null) {
            for (Integer pIdx : newPageIdxs) {
                PackageSetForBooking p = JsonUtils.parsePackageSetForBooking(mCalendarModel.getPage(pIdx));
                if (p != null) {
                    mIRSM.insert(p);
                    mPPM.insert(p);
                }
            }
        }

        Calendar newSelDate = CalendarPresenterImpl.getCurSelDate(result);
        if (newSelDate != null) {
            if (mLastReqCalendarObj == this) {
                // Choosing the same day again returns here without rebuilding anything.
                if (mCommonPkgDate.compareTo(newSelDate) == 0)
                    return;
                mCommonPkgDate = newSelDate;
                // A new common date discards every item presenter and rebuilds them, which also
                // resets the portion count to the minimum.
                resetUI();
            } else if (mLastReqCalendarObj instanceof CommonRoomItemPresenterContinuous) {
                CommonRoomItemPresenterContinuous p = (CommonRoomItemPresenterContinuous) mLastReqCalendarObj;
                p.changeDate(newSelDate);
            } else if (mLastReqCalendarObj instanceof CommonTicketItemPresenter) {
                CommonTicketItemPresenter p = (CommonTicketItemPresenter) mLastReqCalendarObj;
                p.changeDate(newSelDate);
            } else if (mLastReqCalendarObj instanceof RecmdTicketItemPresenter) {
                RecmdTicketItemPresenter p = (RecmdTicketItemPresenter) mLastReqCalendarObj;
                p.changeDate(newSelDate);
            }

            // Cleared so a later result without a fresh request is not routed to a stale
            // requester.
            mLastReqCalendarObj = null;
        }
    }

    /**
     * Two passes over the common items. The pass with true must succeed for every item, otherwise
     * it returns false with the count unchanged. The pass with false then applies the change, and
     * a failure there throws because the first pass already accepted it.
     */
    public final boolean addCommonPkgReservation() {
        // At the maximum only a toast is shown and false is returned.
        if (mCommonPkgRN >= mCommonPackage.getMaxReservationCount()) {
            mViewCallback.onShowToast("不能超过最大购买份数了哦");
        } else {
            for (ItemPresenterBase p : mCommonItemPresenters) {
                CommonReservation itemReservation = (CommonReservation) p;
                if (!itemReservation.onAddCommonReservation(true))
                    return false;
            }
            // Incremented between the passes: during the first pass getCommonReservNum still
            // returns the old count, during the second pass the new one.
            mCommonPkgRN += 1;
            for (ItemPresenterBase p : mCommonItemPresenters) {
                CommonReservation itemReservation = (CommonReservation) p;
                if (!itemReservation.onAddCommonReservation(false))
                    throw new IllegalStateException("fuck");
            }
            // View, discount presenter and ID-card count are updated only after every item has
            // applied the new count.
            mViewCallback.onShowReservationNumber(mCommonPkgRN);

            mDiscountPresenter.addReservationNumber();
            updateIDCard();

            return true;
        }
        return false;
    }

    /**
     * No per-item check here; once the count is above the minimum, every common item is told to
     * drop one portion.
     */
    public final boolean reduceCommonPkgReservation() {
        if (mCommonPkgRN <= mCommonPackage.getMinimumReservationCount()) {
            mViewCallback.onShowToast("不能小于最小购买份数了哦");
            return false;
        } else {
            // Decremented before the items are notified, so any item reading getCommonReservNum
            // sees the new value.
            mCommonPkgRN -= 1;
            for (ItemPresenterBase p : mCommonItemPresenters) {
                CommonReservation reservation = (CommonReservation) p;
                reservation.onReduceCommonReservation();
            }
            mViewCallback.onShowReservationNumber(mCommonPkgRN);

            mDiscountPresenter.reduceReservationNumber();
            updateIDCard();

            return true;
        }
    }

    /**
     * Calls load on every recommended presenter, then refreshes the ID-card count, the running
     * recommended price and the recommended list in the view.
     */
    public final void loadRecmdItemSelections() {
        for (ItemPresenterBase p : mRecmdItemPresenters) {
            RecmdTicketItemPresenter recmdTicketItemPresenter = (RecmdTicketItemPresenter) p;
            recmdTicketItemPresenter.load();
        }
        updateIDCard();
        updateCurRecmdPrice();
        mViewCallback.onUpdateRecmdTicketItems();
    }

    /**
     * Returns false as soon as any recommended presenter reports a modification; an empty list
     * yields true.
     */
    public boolean cancelRecmdItemSelections() {
        // 一个个去检查，看有木有被修改
        for (ItemPresenterBase p : mRecmdItemPresenters) {
            RecmdTicketItemPresenter recmdTicketItemPresenter = (RecmdTicketItemPresenter) p;
            if (recmdTicketItemPresenter.isModified())
                return false;
        }
        return true;
    }

    /**
     * Validates first, then commits. In a normal set every selected item needs a date. A combo set
     * has the same date rule, and its selected count must be zero or at least getBuyCount: with a
     * buy count of 3, two selections fail with a toast, while zero passes.
     */
    public boolean confirmRecmdItemSelections() {
        LinkedList<ItemSet> recmdItemSets = mISM.getRecmdItemSets();
        for (ItemSet itemSet : recmdItemSets) {
            List<Item> items = itemSet.getItemList();
            if (itemSet.isNormal()) {
                for (Item item : items) {
                    ItemPresenterBase p = findPresenterByItem(itemSet, item);
                    if (p.isSelected) {
                        if (p.getReservedDate() == null) {
                            mViewCallback.onShowToast(item.getItemName() + " 尚未选择日期");
                            return false;
                        }
                    }
                }
            } else if (itemSet.isCombo()) {
                int minBuyCount = itemSet.getBuyCount();
                int curBuyCount = 0;
                for (Item item : items) {
                    ItemPresenterBase p = findPresenterByItem(itemSet, item);
                    if (p.isSelected) {
                        if (p.getReservedDate() == null) {
                            mViewCallback.onShowToast(item.getItemName() + " 尚未选择日期");
                            return false;
                        }
                        curBuyCount += 1;
                    }
                }
                if (curBuyCount > 0 && curBuyCount < minBuyCount) {
                    mViewCallback.onShowToast(items.get(0).getProductName() + " 尚未完成选择");
                    return false;
                }
            }
        }

        // Commit runs per presenter in this order: unReservBackup if a backup reservation exists,
        // reserv if currently reserved, then save.
        for (ItemPresenterBase p : mRecmdItemPresenters) {
            RecmdTicketItemPresenter recmdTicketItemPresenter = (RecmdTicketItemPresenter) p;
            if (recmdTicketItemPresenter.isReservedBackup())
                recmdTicketItemPresenter.unReservBackup(); // 做完了恢复现场
            if (recmdTicketItemPresenter.isReserved())
                recmdTicketItemPresenter.reserv(); // 做完了恢复现场
            recmdTicketItemPresenter.save();
        }

        // Price is summed in fen by computeCurRecmdPrice and also stored in the discount
        // presenter; a total of zero hides the final-price label instead of showing 0.
        long finalRecmdPrice = computeCurRecmdPrice();
        mDiscountPresenter.setRecmdPrice(finalRecmdPrice);
        if (finalRecmdPrice > 0) {
            mViewCallback.onShowFinalRecmdPrice(ArithUtils.fenToPriceStr(finalRecmdPrice));
        } else {
            mViewCallback.onHideFinalRecmdPrice();
        }

        updateIDCard();
        return true;
    }

    /**
     * A chain of checks in which any failure shows a toast and returns before anything is posted:
     * common sets, recommended sets, name and ID cards, phone, invoice. Only after all of them
     * pass is the order built and posted.
     */
    public final void toPay(
            String name,
            String phone, boolean needPhoneCallConfirm, String remark,
            ArrayList<String> idCardNames, ArrayList<String> idCardIds, InvoiceInfo invoiceInfo)
    {
        // 依次做各种检查
        LinkedList<ItemSet> commonItemSets = mISM.getCommonItemSets();
        // Normal common sets need every item reserved; combo sets need at least getBuyCount
        // reserved items; continuous sets need every item reserved with no date conflict.
        for (ItemSet itemSet : commonItemSets) {
            List<Item> items = itemSet.getItemList();
            if (itemSet.isNormal()) {
                Log.w("", "checking normal itemSet:" + itemSet);
                for (Item item : items) {
                    ItemPresenterBase p = findPresenterByItem(itemSet, item);
                    if (!p.isReserved()) {
                        if (p.isSoldOut())
                            mViewCallback.onShowToast("抱歉 " + item.getItemName() + " 已经售罄");
                        else
                            mViewCallback.onShowToast(item.getItemName() + " 尚未选择");
                        return;
                    }
                }
                Log.w("", "checking normal itemSet ok");
            } else if (itemSet.isCombo()) {
                int minBuyCount = itemSet.getBuyCount();
                int curBuyCount = 0;
                for (Item item : items) {
                    ItemPresenterBase p = findPresenterByItem(itemSet, item);
                    if (p.isReserved()) {
                        curBuyCount += 1;
                    }
                }
                // Unlike recommended combos, zero does not pass here: with a buy count of 2, both
                // 0 and 1 reserved items stop the order.
                if (curBuyCount < minBuyCount) {
                    mViewCallback.onShowToast(items.get(0).getProductName() + " 尚未完成选择");
                    return;
                }
            } else if (itemSet.isContinuous()) {
                for (Item item : items) {
                    CommonRoomItemPresenterContinuous p = (CommonRoomItemPresenterContinuous) findPresenterByItem(itemSet, item);
                    if (!p.isReserved()) {
                        if (p.isSoldOut())
                            mViewCallback.onShowToast("抱歉 " + item.getItemName() + " 已经售罄");
                        else
                            mViewCallback.onShowToast(item.getItemName() + " 尚未选择");
                        return;
                    }
                    if (p.isDateConflict()) {
                        mViewCallback.onShowToast("抱歉 " + item.getItemName() + " 所选日期与其他项目冲突，请重新选择");
                        return;
                    }
                }
            }
        }

        // Same recommended-set checks as confirmRecmdItemSelections, so the order cannot be placed
        // with an undated or half-filled selection.
        LinkedList<ItemSet> recmdItemSets = mISM.getRecmdItemSets();
        for (ItemSet itemSet : recmdItemSets) {
            List<Item> items = itemSet.getItemList();
            if (itemSet.isNormal()) {
                for (Item item : items) {
                    ItemPresenterBase p = findPresenterByItem(itemSet, item);
                    if (p.isSelected) {
                        if (p.getReservedDate() == null) {
                            mViewCallback.onShowToast(item.getItemName() + " 尚未选择日期");
                            return;
                        }
                    }
                }
            } else if (itemSet.isCombo()) {
                int minBuyCount = itemSet.getBuyCount();
                int curBuyCount = 0;
                for (Item item : items) {
                    ItemPresenterBase p = findPresenterByItem(itemSet, item);
                    if (p.isSelected) {
                        if (p.getReservedDate() == null) {
                            mViewCallback.onShowToast(item.getItemName() + " 尚未选择日期");
                            return;
                        }
                        curBuyCount += 1;
                    }
                }
                if (curBuyCount > 0 && curBuyCount < minBuyCount) {
                    mViewCallback.onShowToast(items.get(0).getProductName() + " 尚未完成选择");
                    return;
                }
            }
        }

        // Computed before the free-booking branch, so the count is still sent in the order even
        // when ID cards are not validated.
        int needIdCardCount = computeIDCardCount();
        if(mIsFreeBooking){
            // Free booking sends an empty name and skips name and ID-card checks; the phone is
            // still verified below.
            name = "";
        }else {
            String errMsg = StringUtils.VerifyName(name);
            if (errMsg != null) {
                mViewCallback.onShowToast(errMsg);
                return;
            }
            if (needIdCardCount > 0) {
                // Both lists must hold exactly the needed count. If 2 are needed and 2 names but 1
                // ID number are given, the toast reads "need 2, provided 2", because it reports
                // the size of the name list.
                if (idCardNames == null || idCardNames.size() != needIdCardCount ||
                        idCardIds == null || idCardIds.size() != needIdCardCount) {
                    mViewCallback.onShowToast("身份证张数不符合要求，共需要" + needIdCardCount + "张、实际提供"
                            + (idCardNames == null ? 0 : idCardNames.size()) + "张");
                    return;
                }
                for (String cardName : idCardNames) {
                    errMsg = StringUtils.VerifyIdentityName(cardName);
                    if (errMsg != null) {
                        mViewCallback.onShowToast(errMsg);
                        return;
                    }
                }
                for (String cardId : idCardIds) {
                    errMsg = StringUtils.verifyIdentity(cardId);
                    if (errMsg != null) {
                        mViewCallback.onShowToast(errMsg);
                        return;
                    }
                }
            }
        }

        {
            String errMsg = StringUtils.VerifyPhone(phone);
            if (errMsg != null) {
                mViewCallback.onShowToast(errMsg);
                return;
            }
        }
        // An invoice type other than -1 must have a limit that does not exceed the final price. If
        // the limit converts to 10000 and getFinalPriceLong returns 9000, the order stops with a
        // toast.
        if (invoiceInfo != null) {
            long typeId = invoiceInfo.getInvoiceType();
            if (typeId != -1) {
                long price = ArithUtils.priceToFen(mInvoicePriceMap.get(typeId).floatValue());
                if (mDiscountPresenter.getFinalPriceLong() < price) {
                    mViewCallback.onShowToast("您所选套餐的价格有变化，发票需重新开具");
                    return;
                }
            }
        }

        ///////////////////////////////////////////////////////////////////////////////////////////

        mOrderViewInfo = new OrderViewInfo();
        // Kept in a field so onPostOrderSuc can hand this same object to the view together with
        // the server's OrderInfo.
        OrderViewInfo info = mOrderViewInfo;

        info.setFreeBooking(mIsFreeBooking);

        info.setTitleName(mCommonPackage.getPackageName());

        String orderStartDate = YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", mCommonPkgDate);
        info.setStartDate(orderStartDate);

        // With room items, the end date is the common date plus the longest getTotalDays among
        // room presenters: stays of 2 and 3 days give start plus 3. Ticket-only orders end on the
        // start date.
        if (mISM.hasCommonRoomItems()) {
            int maxTotalDays = 0;
            for (ItemPresenterBase p : mCommonItemPresenters) {
                if (p instanceof CommonRoomItemPresenter) {
                    CommonRoomItemPresenter roomPrsenter = (CommonRoomItemPresenter) p;
                    int totalDays = roomPrsenter.getTotalDays();
                    if (totalDays > maxTotalDays)
                        maxTotalDays = totalDays;
                }
            }
            Calendar endDate = YcfDateUtilsEx.addDay(mCommonPkgDate, maxTotalDays);
            info.setEndDate(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", endDate)); // 退房日期
            info.setOnlyTicket(false);
        } else {
            info.setOnlyTicket(true);
            info.setEndDate(orderStartDate);
        }

        // The discount presenter supplies amounts as strings; each is stored both parsed with
        // Float.valueOf and as text, and discount options are written only when selected.
        info.setTotlePrice(Float.valueOf(mDiscountPresenter.getTotalPrice()));
        info.setTotalPriceStr(mDiscountPresenter.getTotalPrice());
        if (mDiscountPresenter.isSelectedOptionA()){
            info.setOffPrice(Float.valueOf(mDiscountPresenter.getDiscountPriceOptionA()));
            info.setOffPriceStr(mDiscountPresenter.getDiscountPriceOptionA());
        }
        if (mDiscountPresenter.isSelectedOptionB()){
            info.setReductionPrice(Float.valueOf(mDiscountPresenter.getDiscountPriceOptionB()));
            info.setReductionPriceStr(mDiscountPresenter.getDiscountPriceOptionB());
        }
        if (mDiscountPresenter.isSelectedOptionC()){
            info.setCouponPrice(Float.valueOf(mDiscountPresenter.getDiscountPriceOptionC()));
            info.setCouponPriceStr(mDiscountPresenter.getDiscountPriceOptionC());
            List<OrderViewInfo.Coupon> coupons= new ArrayList<>();
            OrderViewInfo.Coupon cp= new OrderViewInfo.Coupon();
            // Exactly one coupon entry is sent, holding the current coupon number converted to a
            // string.
            cp.setCouponNo(""+mDiscountPresenter.getCurCouponNo());
            coupons.add(cp);
            info.setCoupons(coupons);
        }
        if (mDiscountPresenter.isSelectedOptionD()){
            info.setIntegralPrice(Float.valueOf(mDiscountPresenter.getDiscountPriceOptionD()));
            info.setIntegralPriceStr(mDiscountPresenter.getDiscountPriceOptionD());
            info.setIntegral(mDiscountPresenter.get_ji_fen_consume());
        }

        info.setPayPrice(Float.valueOf(mDiscountPresenter.getFinalPrice()));
        info.setPayPriceStr(mDiscountPresenter.getFinalPrice());

        info.setChannelLinkId(Long.toString(mChannelId));
        List<OrderViewInfo.OrderViewPackage> packages = new ArrayList<>();
        info.setPackages(packages);

        // The common package is always the first entry; its price is the day price for
        // mCommonPkgDate, and its count is mCommonPkgRN.
        OrderViewInfo.OrderViewPackage commonPackage = new OrderViewInfo.OrderViewPackage();{
            commonPackage.setCommon(true);
            packages.add(commonPackage);
            commonPackage.setPackageName(mCommonPackage.getPackageName());
            PackageDayInfo pkgDayInfo = mPPM.get(mCommonPackage.getPackageId(), mCommonPkgDate);
            commonPackage.setPackagePrice(pkgDayInfo.getPrice());
            commonPackage.setPackageCount(mCommonPkgRN);
            commonPackage.setPackageId(mCommonPackage.getPackageId());

            List<OrderViewInfo.OrderViewItem> commonOrderViewItemList = new ArrayList<>();
            commonPackage.setOrderViewItems(commonOrderViewItemList);

            for (ItemSet itemSet : commonItemSets) {
                List<Item> items = itemSet.getItemList();
                for (Item item : items) {
                    ItemPresenterBase p = findPresenterByItem(itemSet, item);
                    if (p.isReserved()) {
                        commonOrderViewItemList.add(p.createOrderViewItem());
                        if (p instanceof CommonReservation) {
                            CommonReservation itemReservation = (CommonReservation) p;
                            // Extension packages from reserved common items are appended after the
                            // common package, in item order.
                            OrderViewInfo.OrderViewPackage extPkg = itemReservation.createExtendOrderViewPackage();
                            if (extPkg != null)
                                packages.add(extPkg);
                        }
                    }
                }
            }
        }

        // Normal recommended sets add one package per reserved item, counted by reserved number
        // and priced on its reserved date. A combo adds a single package of count 1 priced on its
        // earliest reserved date.
        for (ItemSet itemSet : recmdItemSets) {
            List<Item> items = itemSet.getItemList();
            if (itemSet.isNormal()) {
                for (Item item : items) {
                    ItemPresenterBase p = findPresenterByItem(itemSet, item);
                    if (p.isReserved()) {
                        OrderViewInfo.OrderViewPackage recmdPkg = new OrderViewInfo.OrderViewPackage(); {
                            packages.add(recmdPkg);
                            recmdPkg.setPackageId((int) itemSet.getPackageId());
                            recmdPkg.setPackageName(itemSet.getPackageName());
                            recmdPkg.setPackageCount(p.getReservedNum());
                            long priceOfDay = mPPM.getPriceOfDay(item.getPackageId(), p.getReservedDate());
                            recmdPkg.setPackagePrice(Float.valueOf(ArithUtils.fenToPriceStr(priceOfDay)));

                            List<OrderViewInfo.OrderViewItem> orderViewItemList = new ArrayList<>();
                            recmdPkg.setOrderViewItems(orderViewItemList);
                            orderViewItemList.add(p.createOrderViewItem());
                        }
                    }
                }
            } else if (itemSet.isCombo()) {
                int minBuyCount = itemSet.getBuyCount();
                int curBuyCount = 0;
                // Earliest reserved date in the combo: reservations on days 5, 3 and 4 pick day 3
                // for pricing.
                Calendar mostEarlyDate = null;
                for (Item item : items) {
                    ItemPresenterBase p = findPresenterByItem(itemSet, item);
                    if (p.isReserved()) {
                        curBuyCount += 1;
                        Calendar reservDate = p.getReservedDate();
                        if (mostEarlyDate == null) {
                            mostEarlyDate = reservDate;
                        } else if (reservDate.compareTo(mostEarlyDate) < 0) {
                            mostEarlyDate = reservDate;
                        }
                    }
                }
                // A combo with fewer reserved items than getBuyCount contributes no package at
                // all.
                if (curBuyCount >= minBuyCount) {
                    OrderViewInfo.OrderViewPackage recmdPkg = new OrderViewInfo.OrderViewPackage(); {
                        packages.add(recmdPkg);
                        recmdPkg.setPackageId((int) itemSet.getPackageId());
                        recmdPkg.setPackageName(itemSet.getPackageName());
                        recmdPkg.setPackageCount(1);
                        long priceOfDay = mPPM.getPriceOfDay(itemSet.getPackageId(), mostEarlyDate);
                        recmdPkg.setPackagePrice(Float.valueOf(ArithUtils.fenToPriceStr(priceOfDay)));

                        List<OrderViewInfo.OrderViewItem> orderViewItemList = new ArrayList<>();
                        recmdPkg.setOrderViewItems(orderViewItemList);
                        for (Item item : items) {
                            ItemPresenterBase p = findPresenterByItem(itemSet, item);
                            if (p.isReserved()) {
                                orderViewItemList.add(p.createOrderViewItem());
                            }
                        }
                    }
                }
            } else {
                // Only normal and combo kinds are expected among recommended sets; any other kind
                // throws here.
                throw new IllegalStateException("not support!");
            }
        }

        info.setIdCardCount(needIdCardCount);

        // 组织好数据后，提交订单
        mViewCallback.onShowLoadingDlg("", "正在提交订单，请稍候...");

        // Location, city, app channel and security key are gathered right before posting rather
        // than stored earlier.
        LocationInfo location = YcfLocationClient.getInstance().getLocationInfo();
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        String city = CityInfoOperation.getInstance().getCurrentCityName();
        String appChannel = APIRestClient.sChannel;
        String securityKey = UserInfoOperation.getInstance().getSecurityKey();
        // Stays 0 unless option B is selected.
        long reductionId = 0;
        if(mDiscountPresenter.isSelectedOptionB())
            reductionId = mDiscountPresenter.getReductionId();
        // The result arrives asynchronously as a "postOrder" event, handled by onPostOrderSuc or
        // onPostOrderErr.
        BookingRestClient.postOrderS(mContext,
                name, phone, needPhoneCallConfirm, remark,
                idCardNames, idCardIds, invoiceInfo, mChannelId,
                latitude, longitude, city, appChannel, securityKey, reductionId, info);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // 内部辅助函数

    private void beginInitSetup() {
        // Clears the flag so endInitSetup only sets it again once every check passes.
        mIsIninted = false;
    }

    /**
     * Checks run in order and the first failure shows a dialog and returns, leaving mIsIninted
     * false and no item presenters built.
     */
    private void endInitSetup() {
        if (mIsIninted)
            throw new IllegalStateException("Dumplicate init!");

        if (mProductId == 0) {
            mViewCallback.onShowMsgDlg(-1, "业务错误", "产品ID无效");
            return;
        }

        if (mDiscountPresenter == null) {
            mViewCallback.onShowMsgDlg(-1, "业务错误", "DiscountPresenter==null");
            return;
        }

        if (mIRSM == null || mPPM == null || mISM == null || mCommonPackage == null) {
            mViewCallback.onShowMsgDlg(-1, "业务错误", "PackageSetForBooking JSON数据解释错误");
            return;
        }

        // Each helper's own last error message is shown unchanged.
        if (mIRSM.isError()) {
            mViewCallback.onShowMsgDlg(-1, "业务错误", mIRSM.getLastErrMsg());
            return;
        }

        if (mPPM.isError()) {
            mViewCallback.onShowMsgDlg(-1, "业务错误", mPPM.getLastErrMsg());
            return;
        }

        if (mISM.isError()) {
            mViewCallback.onShowMsgDlg(-1, "业务错误", mISM.getLastErrMsg());
            return;
        }

        mIsIninted = true;

        // The phone-call confirmation and the invoice input are offered only for bookings that are
        // not free.
        mViewCallback.onShowContactInput(mIsFreeBooking);
        if (!mIsFreeBooking) {
            mViewCallback.onEnablePhoneCallbackConfirm();
            mViewCallback.onShowInvoiceInput();
        }
        resetUI();
    }

    /**
     * Rebuilds the whole screen for mCommonPkgDate; called at the end of init and whenever the
     * common date changes.
     */
    private void resetUI() {
        // 第一步，获取常规套餐的信息、校验
        PackageDayInfo pkgDayInfo = mPPM.get(mCommonPackage.getPackageId(), mCommonPkgDate);
        if (pkgDayInfo == null) {
            mViewCallback.onShowMsgDlg(-1, "业务错误", "常规套餐无出行日期价格信息、请检查配置");
            return;
        }
        if (!pkgDayInfo.isAvailable()) {
            mViewCallback.onShowMsgDlg(-1, "业务错误", "常规套餐当日总房态为0(roomCount==null||roomCount==0)、请检查配置");
            return;
        }
        // Reservation state is reset before the presenters are rebuilt below.
        mIRSM.reset();

        // 第二步，刷新常规套餐份数、确定上下限
        int maxRN = mCommonPackage.getMaxReservationCount();
        int minRN = mCommonPackage.getMinimumReservationCount();
        // The count restarts at the package minimum in the view, in mCommonPkgRN and in the
        // discount presenter, so earlier increments are lost on a date change.
        int curRN = minRN;
        mViewCallback.onShowReservationNumberRange(minRN, maxRN);
        mViewCallback.onShowReservationNumber(curRN);
        mCommonPkgRN = minRN;

        // 第二步，刷新常规套餐日期
        if (mIsFreeBooking) {
            if (mISM.hasCommonRoomItems()) {
                mViewCallback.onShowMsgDlg(-1, "业务错误", "免预约不支持房间元素、请检查配置");
                return;
            } else {
                mViewCallback.onHideCommonPkgDate();
            }
        } else {
            mViewCallback.onShowCommonPkgDate(mISM.hasCommonRoomItems(), mCommonPkgDate);
        }

        // Converted with priceToFen; a negative result stops with a dialog before the discount
        // presenter is touched.
        long priceOfDay = ArithUtils.priceToFen(pkgDayInfo.getPrice());
        if (priceOfDay < 0) {
            mViewCallback.onShowMsgDlg(-1, "业务错误", "常规套餐价格小于0、请检查配置");
            return;
        }
        mViewCallback.onShowCommonPkgUnitPrice(ArithUtils.fenToPriceStr(priceOfDay));

        // 第三步，配置DiscountPresenter
        mDiscountPresenter.beginInitSetup();
        mDiscountPresenter.setProductId(mProductId);
        mDiscountPresenter.setCommonPackageId(mPackageId);
        mDiscountPresenter.setReservationNumber(curRN);
        mDiscountPresenter.setUnitPrice(priceOfDay);
        // li_jian settings come from the day info, with its price converted with priceToFen and
        // the description template taken from the common package.
        if (pkgDayInfo.is_enable_li_jian()) {
            mDiscountPresenter.setEnable_zhi_ding_shang_pin_li_jian(true);
            mDiscountPresenter.set_zhi_ding_shang_pin_li_jian(
                    pkgDayInfo.getReductionId(), pkgDayInfo.get_li_jian_unit(),
                    ArithUtils.priceToFen(pkgDayInfo.get_li_jian_price()),
                    pkgDayInfo.get_li_jian_TimeRangeTips(),
                    mCommonPackage.get_li_jian_DescriptTemplate());
        } else {
            mDiscountPresenter.setEnable_zhi_ding_shang_pin_li_jian(false);
        }
        mDiscountPresenter.endInitSetup();

        if (mDiscountPresenter.isError())
            return;



        // 第四步，初始化ItemPresenters
        mCommonItemPresenters.clear();
        // Lists and view are emptied before rebuilding, so findPresenterByItem only ever sees
        // presenters built for the current date.
        mRecmdItemPresenters.clear();
        mViewCallback.onRemoveAllItems();

        {
            // 先更新常规套餐中的项目
            LinkedList<ItemSet> commonItemSets = mISM.getCommonItemSets();
            for (ItemSet itemSet : commonItemSets) {
                List<Item> items = itemSet.getItemList();
                // Normal sets get one presenter per item and one view call per item with a
                // single-element list; item.isRoom picks room or ticket.
                if (itemSet.isNormal()) {
                    for (Item item : items) {
                        if (item.isRoom()) {
                            LinkedList<IRoomItemPresenter> roomItemPresenters = new LinkedList<>();
                            CommonRoomItemPresenterNormal p = new CommonRoomItemPresenterNormal(myItemPresenterProxy, itemSet, item, mCommonPkgDate);
                            roomItemPresenters.add(p);
                            mCommonItemPresenters.add(p);
                            mViewCallback.onShowCommonRoomItems(roomItemPresenters);
                        } else {
                            LinkedList<ITicketItemPresenter> ticketItemPresenters = new LinkedList<>();
                            CommonTicketItemPresenterNormal p = new CommonTicketItemPresenterNormal(myItemPresenterProxy, itemSet, item, mCommonPkgDate);
                            ticketItemPresenters.add(p);
                            mCommonItemPresenters.add(p);
                            mViewCallback.onShowCommonTicketItems(ticketItemPresenters);
                        }
                    }
                } else if (itemSet.isCombo()) {
                    // In a combo, the first item alone decides room or ticket for the whole set,
                    // and all its presenters are shown in one call.
                    if (items.get(0).isRoom()) {
                        LinkedList<IRoomItemPresenter> roomItemPresenters = new LinkedList<>();
                        for (Item item : items) {
                            CommonRoomItemPresenterCombo p = new CommonRoomItemPresenterCombo(myItemPresenterProxy, itemSet, item, mCommonPkgDate);
                            roomItemPresenters.add(p);
                            mCommonItemPresenters.add(p);
                        }
                        mViewCallback.onShowCommonRoomItems(roomItemPresenters);
                    } else {
                        LinkedList<ITicketItemPresenter> ticketItemPresenters = new LinkedList<>();
                        for (Item item : items) {
                            CommonTicketItemPresenterCombo p = new CommonTicketItemPresenterCombo(myItemPresenterProxy, itemSet, item, mCommonPkgDate);
                            ticketItemPresenters.add(p);
                            mCommonItemPresenters.add(p);
                        }
                        mViewCallback.onShowCommonTicketItems(ticketItemPresenters);
                    }
                } else if (itemSet.isContinuous()) {
                    // Start dates are chained so each item begins where the previous one ends:
                    // items of 2 and 3 days starting on day D begin on D and D+2.
                    Calendar startDate = mCommonPkgDate;
                    LinkedList<IRoomItemPresenter> roomItemPresenters = new LinkedList<>();
                    for (Item item : items) {
                        CommonRoomItemPresenterContinuous p = new CommonRoomItemPresenterContinuous(myItemPresenterProxy, itemSet, item, startDate);
                        startDate = YcfDateUtilsEx.addDay(startDate, item.getContinuouslyDayCount());
                        roomItemPresenters.add(p);
                        mCommonItemPresenters.add(p);
                    }
                    mViewCallback.onShowCommonRoomItems(roomItemPresenters);
                }
            }
        }


        // 计算推荐套餐中的项目
        LinkedList<ItemSet> recmdItemSets = mISM.getRecmdItemSets();
        // Without recommended sets the selection is disabled; otherwise it is enabled, the final
        // price is hidden and the current price comes from the discount presenter.
        if (recmdItemSets.isEmpty()) {
            mViewCallback.onDisableRecmdItemSelections();
        } else {
            mViewCallback.onEnableRecmdItemSelections();
            mViewCallback.onHideFinalRecmdPrice();
            mViewCallback.onShowCurRecmdPrice(mDiscountPresenter.getRecmdPrice());
            for (ItemSet itemSet : recmdItemSets) {
                List<Item> items = itemSet.getItemList();
                // Only normal and combo recommended sets get presenters; other kinds produce none
                // here.
                if (itemSet.isNormal()) {
                    LinkedList<ITicketItemPresenter> ticketItemPresenters = new LinkedList<>();
                    for (Item item : items) {
                        RecmdTicketItemPresenterNormal p = new RecmdTicketItemPresenterNormal(myItemPresenterProxy, itemSet, item);
                        ticketItemPresenters.add(p);
                        mRecmdItemPresenters.add(p);
                    }
                    mViewCallback.onShowRecmdTicketItems(ticketItemPresenters);
                } else if (itemSet.isCombo()) {
                    LinkedList<ITicketItemPresenter> ticketItemPresenters = new LinkedList<>();
                    for (Item item : items) {
                        RecmdTicketItemPresenterCombo p = new RecmdTicketItemPresenterCombo(myItemPresenterProxy, itemSet, item);
                        ticketItemPresenters.add(p);
                        mRecmdItemPresenters.add(p);
                    }
                    mViewCallback.onShowRecmdTicketItems(ticketItemPresenters);
                }
            }
        }

        // The ID-card requirement is recomputed once the new presenters exist.
        updateIDCard();
    }

    // 计算需要多少身份证啊
    private final void updateIDCard() {
        // A count of zero disables ID-card input instead of enabling it for zero cards.
        int idCardCount = computeIDCardCount();
        if (idCardCount > 0) {
            mViewCallback.onEnableIDCardInput(idCardCount);
        } else {
            mViewCallback.onDisableIDCardInput();
        }
    }

    // 计算需要多少身份证
    private static int computeIDCardCount(LinkedList<ItemPresenterBase> ps) {
        // Takes the maximum over reserved presenters, not the sum. Flag 1 needs one card, flag 2
        // needs getReservedItemCount, other flags need none: a flag-1 item and a flag-2 item with
        // 3 reserved give 3.
        int maxIdCardCount = 0;
        for (ItemPresenterBase p : ps) {
            if (p.isReserved()) {
                int needCardCount = 0;
                int flag = p.item.getIdCardFlag();
                if (flag == 1) {
                    needCardCount = 1;
                } else if (flag == 2) {
                    needCardCount = p.getReservedItemCount();
                }
                if (needCardCount > maxIdCardCount)
                    maxIdCardCount = needCardCount;
            }
        }
        return maxIdCardCount;
    }

    private int computeIDCardCount() {
        // The larger requirement of the two lists wins, again without summing.
        return Math.max(computeIDCardCount(mCommonItemPresenters), computeIDCardCount(mRecmdItemPresenters));
    }

    // 根据ItemSet和Item，找到对应的Presenter
    private ItemPresenterBase findPresenterByItem(ItemSet itemSet, Item item) {
        // Only the list matching the set's package is searched, and it compares by reference, so a
        // set or item from another parse is not found; null is returned when nothing matches.
        if (itemSet.isInCommonPkg()) {
            for (ItemPresenterBase p : mCommonItemPresenters)
                if (p.itemSet == itemSet && p.item == item)
                    return p;
        } else {
            for (ItemPresenterBase p : mRecmdItemPresenters)
                if (p.itemSet == itemSet && p.item == item)
                    return p;
        }
        return null;
    }

    // 计算推荐套餐的当前总价是多少
    private long computeCurRecmdPrice() {
        // Sum in fen. A normal item adds its day price times its reserved number, e.g. 5000 × 2 =
        // 10000. A combo adds one day price at its earliest date only when its selected count
        // exactly equals getBuyCount.
        long totalPrice = 0;
        LinkedList<ItemSet> recmdItemSets = mISM.getRecmdItemSets();
        for (ItemSet itemSet : recmdItemSets) {
            List<Item> items = itemSet.getItemList();
            if (itemSet.isNormal()) {
                for (Item item : items) {
                    ItemPresenterBase p = findPresenterByItem(itemSet, item);
                    if (p.isReserved()) {
                        long priceOfItem = mPPM.getPriceOfDay(item.getPackageId(), p.getReservedDate()) * p.getReservedNum();
                        totalPrice += priceOfItem;
                    }
                }
            } else if(itemSet.isCombo()) {
                int curSelCount = 0;
                Calendar mostEarlyDate = null;
                for (Item item : items) {
                    ItemPresenterBase p = findPresenterByItem(itemSet, item);
                    if (p.isReserved()) {
                        Calendar reservDate = p.getReservedDate();
                        curSelCount += 1;
                        if (mostEarlyDate == null) {
                            mostEarlyDate = reservDate;
                        } else if (reservDate.compareTo(mostEarlyDate) < 0) {
                            mostEarlyDate = reservDate;
                        }
                    }
                }
                if (curSelCount == itemSet.getBuyCount()) {
                    if(mostEarlyDate == null)
                        throw new IllegalStateException("Fuck! Did you select a item?");
                    long priceOfCombo = mPPM.getPriceOfDay(itemSet.getPackageId(), mostEarlyDate);
                    totalPrice += priceOfCombo;
                }
            }
        }

        return totalPrice;
    }

    private void updateCurRecmdPrice() {
        // Same total as the confirm step, formatted for the running-price label.
        mViewCallback.onShowCurRecmdPrice(ArithUtils.fenToPriceStr(computeCurRecmdPrice()));
    }

    ///////////////////////////////////////////////////////////////////////////////////////////

    private final IItemPresenterProxy myItemPresenterProxy = new IItemPresenterProxy() {
        // Shared by every item presenter: stock calls go to mIRSM, prices to mPPM, price deltas to
        // the discount presenter, and reads return the common date and portion count.
        @Override
        public int getRemainingCount(long itemId, Calendar date) {
            return mIRSM.getRemainingCount(itemId, date);
        }

        @Override
        public void reserv(long itemId, Calendar date, int count) {
            mIRSM.reserv(itemId, date, count);
        }

        @Override
        public void unReserv(long itemId, Calendar date, int count) {
            mIRSM.unReserv(itemId, date, count);
        }

        @Override
        public long getPriceOfDay(long pkgId, Calendar date) {
            return mPPM.getPriceOfDay(pkgId, date);
        }

        @Override
        public void addUnitPrice(long unitPrice) {
            mDiscountPresenter.addUnitPrice(unitPrice);
        }

        @Override
        public void reduceUnitPrice(long unitPrice) {
            mDiscountPresenter.reduceUnitPrice(unitPrice);
        }

        @Override
        public void addExtraPrice(long price) {
            mDiscountPresenter.addExtraPrice(price);
        }

        @Override
        public void reduceExtraPrice(long price) {
            mDiscountPresenter.reduceExtraPrice(price);
        }

        @Override
        public int getCommonReservNum() {
            return mCommonPkgRN;
        }

        @Override
        public Calendar getCommonReservDate() {
            return mCommonPkgDate;
        }

        @Override
        public Calendar getLastRoomReservDate() {
            // Starts from the common date and takes the latest reserved room date plus that item's
            // continuous day count: common day D and a room reserved on D+1 for 2 days give D+3.
            Calendar lastSelDate = mCommonPkgDate;
            for (ItemPresenterBase p :  mCommonItemPresenters) {
                if (p instanceof CommonRoomItemPresenter) {
                    if (p.isReserved()) {
                        Calendar date = YcfDateUtilsEx.addDay(p.getReservedDate(), p.item.getContinuouslyDayCount());
                        if (date.compareTo(lastSelDate) > 0) {
                            lastSelDate = date;
                        }
                    }
                }
            }
            return lastSelDate;
        }

        @Override
        public boolean hasRoomItems() {
            return mISM.hasCommonRoomItems();
        }

        // Selection, date and number changes all refresh the ID-card count and the running
        // recommended price in the same way.
        @Override
        public void onItemSelectedChanged() {
            updateIDCard();
            updateCurRecmdPrice();
        }

        @Override
        public void onItemReservDateChanged() {
            updateIDCard();
            updateCurRecmdPrice();
        }

        @Override
        public void onItemReservNumChanged() {
            updateIDCard();
            updateCurRecmdPrice();
        }

        @Override
        public boolean isFreeBooking() {
            return mIsFreeBooking;
        }

        @Override
        public void onShowToast(String text) {
            mViewCallback.onShowToast(text);
        }

        @Override
        public ItemPresenterBase findItemPresenter(ItemSet itemSet, Item item) {
            return findPresenterByItem(itemSet, item);
        }

        @Override
        public void onShowCalendar(ItemPresenterBase reqObj, Bundle data) {
            // The requester is stored before the calendar opens, so handleCalendarResult can call
            // its changeDate.
            mLastReqCalendarObj = reqObj;
            mViewCallback.onShowCalendar(data);
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////////////
    // 事件处理

    // 处理下单事件
    @Subscriber(tag = "postOrder")
    private void onPostOrderSuc(OrderInfoEntity obj) {
        // Ignored after onDestroy; otherwise the loading dialog is closed first, for both
        // outcomes.
        if (mIsDestroyed)
            return;
        
        mViewCallback.onHideLoadingDlg();
        OrderInfo orderInfo = obj.getData();
        // Success needs both the success flag and non-null data; otherwise the server's message is
        // shown.
        if (obj.isSuccess() && (orderInfo != null)) {
            mViewCallback.onPostOrderSuccess(orderInfo, mOrderViewInfo);

            // 下单成功后，自动登录
            String sk = orderInfo.getSecurityKey();
            UserInfoOperation userInfo = UserInfoOperation.getInstance();
            // Auto-login happens only when no user is logged in and the reply carries a security
            // key; a profile fetch then follows.
            if (userInfo != null && !userInfo.isLogin() && !TextUtils.isEmpty(sk)) {
                long usrId = orderInfo.getUserId();
                String securityKey = orderInfo.getSecurityKey();
                UserInfoOperation.getInstance().login(
                        usrId,
                        securityKey,
                        orderInfo.getExpirationTime());
                // The updater registers itself on EventBus in its constructor and unregisters
                // after either profile reply, so it lives until a "getUserProfile" event arrives.
                UserProfileUpdater updater = new UserProfileUpdater(mContext);
                updater.update(usrId, securityKey);
            }
        } else {
            mViewCallback.onShowToast(obj.getMessage());
        }
    }

    // 处理下单事件
    @Subscriber(tag = "postOrder")
    private void onPostOrderErr(ErrorEntity errorEntity) {
        // Any error delivered on the order tag closes the loading dialog and shows a retry toast.
        if (mIsDestroyed)
            return;
        
        mViewCallback.onHideLoadingDlg();
        mViewCallback.onShowToast("网络连接好像有问题，请点击重试");
    }

    /**
     * One-shot listener for a single profile request; both of its handlers end with trash.
     */
    private final class UserProfileUpdater {

        UserProfileUpdater(Context ctx) {
            context = ctx;
            EventBus.getDefault().register(this);
        }

        void update(long userId, String securityKey) {
            AccountRestClient.getUserProfile(context, userId, securityKey);
        }

        /**
         * Unregisters and drops the context, so a later "getUserProfile" event is not delivered to
         * this updater.
         */
        void trash() {
            EventBus.getDefault().unregister(this);
            context = null;
        }

        @Subscriber(tag = "getUserProfile")
        private void onGetUserProfileSuc(UserProfileEntity obj) {
            Log.w(UserProfileUpdater.class.getSimpleName(), "onGetUserProfileSuc");
            UserProfile_v42 profile = obj.getData();
            // The stored profile is replaced only when the reply succeeded and carries data; trash
            // runs in every case.
            if (obj.isSuccess() && profile != null) {
                UserInfoOperation.getInstance().updateUserProfile(profile);
            }
            trash();
        }

        @Subscriber(tag = "getUserProfile")
        private void onGetUserProfileErr(ErrorEntity errorEntity) {
            Log.w(UserProfileUpdater.class.getSimpleName(), "onGetUserProfileErr");
            trash();
        }

        /**
         * Set in the constructor and cleared in trash.
         */
        Context context;
    }
}
