/*
 * Builds month-by-month calendar grids for booking-date selection and feeds them to an
 * ICalendarView. Either onCreate or init starts a worker thread that reads the date range and IDs
 * from the ICalendarModel and parses every stored JSON page into a reservation-count model and a
 * package-price model. That thread then sets mDataLoaded under mLock and wakes any waiting
 * reqShow. The display mode picks the fragment, compact or full layout, and createPage turns a
 * date range into MonthInfo headers plus week rows of MonthCellInfo. In full mode
 * fetchNextFullPage asks the REST client for a further range; the EventBus subscribers merge the
 * reply, extend mEndDate and render only the new months.
 */
package com.sollavex.app.booking.presenter;

import android.content.Context;
import android.os.Bundle;

import com.sollavex.app.booking.model.ICalendarModel;
import com.sollavex.app.booking.model.ItemReservationStateModel;
import com.sollavex.app.booking.model.MonthCellInfo;
import com.sollavex.app.booking.model.MonthInfo;
import com.sollavex.app.booking.model.PackagePriceModel;
import com.sollavex.app.booking.rest.BookingRestClient;
import com.sollavex.app.booking.utils.JsonUtils;
import com.sollavex.app.booking.view.ICalendarView;
import com.sollavex.app.common.DeferredHandler;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.booking.CalendarHoliday;
import com.sollavex.model.entity.booking.PackageDayInfo;
import com.sollavex.model.entity.booking.PackageSetForBooking;
import com.sollavex.model.entity.booking.PackageSetForBookingEntity;
import com.sollavex.utils.ArithUtils;
import com.sollavex.utils.YcfDateUtilsEx;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every mutable field below is read and written inside synchronized (mLock), except mViewCallback,
 * mIsDestroyed and the mDisplayMode write at the start of init. The presenter therefore needs the
 * load thread to finish before any fetch method can see a valid mStartDate, mEndDate or
 * mLimitDate.
 */
public final class CalendarPresenterImpl implements ICalendarPresenter {

    /**
     * 初始化时用到的参数，用于对话框的日历
     */
    private static final String EXTRA_CUR_SELECTED_DATE = "EXTRA_CUR_SELECTED_DATE"; // 当前预定的日期
    private static final String EXTRA_SEL_RANGE_BEGIN = "EXTRA_SEL_RANGE_BEGIN"; // 日历最早可选的日期
    private static final String EXTRA_SEL_RANGE_END = "EXTRA_SEL_RANGE_END"; // 日历最晚可选的日期
    private static final String EXTRA_SELECTED_DAYS = "EXTRA_SELECTED_DAYS"; // 选中的日期需要连选的日期数
    private static final String EXTRA_PRICE_ID = "EXTRA_PRICE_ID"; // 包价ID
    private static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID"; // 项目ID:>0查询指定项目的剩余数量
    private static final String EXTRA_SHOW_PRICE = "EXTRA_SHOW_PRICE"; // 是否显示价格
    private static final String EXTRA_DISPLAY_MODE = "EXTRA_DISPLAY_MODE"; // 返回的日历要加载成的布局（0Fragment，1紧凑布局，2全部显示）

    private static final String EXTRA_START_DATE = "EXTRA_START_DATE";
    private static final String EXTRA_END_DATE = "EXTRA_END_DATE";
    private static final String EXTRA_LIMIT_DATE = "EXTRA_LIMIT_DATE";
    private static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
    private static final String EXTRA_PACKAGE_ID = "EXTRA_PACKAGE_ID";
    private static final String EXTRA_CHANNEL_LINK_ID = "EXTRA_CHANNEL_LINK_ID";
    private static final String EXTRA_PRODUCT_PKG_SETS = "EXTRA_PRODUCT_PKG_SETS";

    /**
     * 返回参数
     */
    private static final String EXTRA_NEW_PAGE_IDX_LIST = "EXTRA_NEW_PAGE_IDX_LIST";

    /**
     * 返回数据的日历布局模式
     */
    public static final int DISPLAY_MODE_FRAGMENT = 0;
    /**
     * reqShow and init treat every value other than 0 or 1 as full mode, and both use 2 when the
     * key is missing.
     */
    public static final int DISPLAY_MODE_COMPACT = 1;
    public static final int DISPLAY_MODE_FULL = 2;

    /**
     * 格式化初始数据
     *
     * @param curSelDate    当前预定的日期
     * @param selRangeBegin 日历最早可选的日期
     * @param selRangeEnd   日历最晚可选的日期
     * @param selDays       选中的日期需要连选的日期数
     * @param priceId       包价ID
     * @param itemId        项目ID:>0查询指定项目的剩余数量
     * @param showPrice     是否显示价格
     * @param displayMode   返回的日历要加载成的布局（0Fragment，1紧凑布局，2全部显示）
     */
    public static Bundle formatInitData(Calendar curSelDate,
                                        Calendar selRangeBegin,
                                        Calendar selRangeEnd,
                                        int selDays,
                                        long priceId,
                                        long itemId,
                                        boolean showPrice,
                                        int displayMode) {
        // Null dates are left out of the Bundle, so reqShow and init read them back as null and
        // fall back to mStartDate or mEndDate, or to no range limit.
        Bundle extras = new Bundle();
        if (curSelDate != null) {
            extras.putSerializable(EXTRA_CUR_SELECTED_DATE, curSelDate);
        }
        if (selRangeBegin != null) {
            extras.putSerializable(EXTRA_SEL_RANGE_BEGIN, selRangeBegin);
        }
        if (selRangeEnd != null) {
            extras.putSerializable(EXTRA_SEL_RANGE_END, selRangeEnd);
        }
        // Stored as given, even when it is 0 or negative; the default of 1 in reqShow applies only
        // when the key is absent.
        extras.putInt(EXTRA_SELECTED_DAYS, selDays);
        extras.putLong(EXTRA_PRICE_ID, priceId);
        extras.putLong(EXTRA_ITEM_ID, itemId);
        extras.putBoolean(EXTRA_SHOW_PRICE, showPrice);
        extras.putInt(EXTRA_DISPLAY_MODE, displayMode);
        return extras;
    }

    /**
     * @return 当前选中的日期
     */
    public static Calendar getCurSelDate(Bundle resultdata) {
        // Reads the key that getResultData writes; it gives null when no date was selected.
        return (Calendar) resultdata.getSerializable(EXTRA_CUR_SELECTED_DATE);
    }

    /**
     * @return 新增页的索引列表
     */
    public static ArrayList<Integer> getNewPageIdxList(Bundle resultdata) {
        // Holds the page indices that mModel.addPage returned for months loaded after the calendar
        // opened; null when none were loaded.
        return resultdata.getIntegerArrayList(EXTRA_NEW_PAGE_IDX_LIST);
    }

    /**
     * Used only by init, to run the fetch step on the thread that owns this handler once the
     * background load ends.
     */
    private final DeferredHandler mHandler;
    /**
     * Also the monitor for the wait and notifyAll handshake on mDataLoaded between the load thread
     * and reqShow.
     */
    private final Object mLock;  // 多线程同步
    private final Context mContext;
    private final ICalendarModel mModel;
    private ICalendarView mViewCallback;
    /**
     * Set by onDestroy and checked only by the two EventBus subscribers, so a reply that arrives
     * late does not touch a closed view.
     */
    private boolean mIsDestroyed;
    /**
     * Becomes true once, after all model pages are parsed; it is never reset.
     */
    private boolean mDataLoaded; // 初始化数据是否已加载

    private Calendar mStartDate, mEndDate, mLimitDate; // 初始化的参数
    private long mProductId, mPackageId, mChannelId; // 初始化的参数

    private Calendar mCurSelDate; // 当前选中的日期
    private Calendar mSelRangeBegin; // 当前可选起始日期
    private Calendar mSelRangeEnd; // 当前可选截止日期
    private int mSelDays; // 当前选中的日期的连选日期数
    private long mPriceId; // 包价ID
    private long mItemId; // 项目ID:>0查询指定项目的剩余数量
    private boolean mShowPrice; // 是否显示价格
    private int mDisplayMode; // 返回数据的日历布局模式

    /**
     * Filled by onGetOrderPackageInfosSuc and never cleared, so it keeps building up for this
     * presenter's whole lifetime.
     */
    private final ArrayList<Integer> mNewPageIdxList; // 新增页的索引列表
    /**
     * Range of the request in flight, set by fetchNextFullPage and read by the success handler; a
     * second request before the reply arrives overwrites it.
     */
    private Calendar nextStartDateFinal, nextEndDateFinal;
    private final ItemReservationStateModel mIRSM; // 项目预定状态模型
    private final PackagePriceModel mPPM; // 包价日期模型

    /**
     * This constructor leaves mViewCallback null, so setCallback must run before reqShow, init or
     * any fetch method, because all of them call the view.
     */
    public CalendarPresenterImpl(Context context, ICalendarModel model) {
        mNewPageIdxList = new ArrayList<Integer>();
        mIRSM = new ItemReservationStateModel();
        mPPM = new PackagePriceModel();

        mHandler = new DeferredHandler();
        mLock = new Object();
        mContext = context;
        mModel = model;
    }

    public CalendarPresenterImpl(Context context, ICalendarModel model, ICalendarView viewCallback) {
        mNewPageIdxList = new ArrayList<Integer>();
        mIRSM = new ItemReservationStateModel();
        mPPM = new PackagePriceModel();

        mHandler = new DeferredHandler();
        mLock = new Object();
        mContext = context;
        mModel = model;
        mViewCallback = viewCallback;
    }

    /**
     * Only loads model state; the show parameters come later through reqShow, which blocks until
     * this thread has finished.
     */
    @Override
    public void onCreate() {
        // 注册事件总线
        EventBus.getDefault().register(this);

        // 初始化数据
        new Thread() {
            @Override
            public final void run() {
                // Holding the lock for the whole parse makes any reqShow on another thread wait,
                // so it never sees half-filled models.
                synchronized (mLock) {
                    mStartDate = mModel.getStartDate();
                    mEndDate = mModel.getEndDate();
                    mLimitDate = mModel.getLimitDate();
                    mProductId = mModel.getProductId();
                    mPackageId = mModel.getPackageId();
                    mChannelId = mModel.getChannelId();

                    // Each page is one stored JSON response. A page that parses to null is
                    // skipped, so its days have no price or count data.
                    int totalPage = mModel.getPageCount();
                    for (int pidx = 0; pidx < totalPage; pidx++) {
                        String jsonStr = mModel.getPage(pidx);
                        PackageSetForBooking p = JsonUtils.parsePackageSetForBooking(jsonStr);
                        if (p != null) {
                            mIRSM.insert(p);
                            mPPM.insert(p);
                        }
                    }
                    // The flag is set before notifyAll so that the waiting loop in reqShow exits
                    // instead of waiting again.
                    mDataLoaded = true;
                    mLock.notifyAll();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // 反注册事件总线
        EventBus.getDefault().unregister(this);

        // The flag is set after unregistering, and both subscribers check it too, in case an event
        // is already being delivered.
        mIsDestroyed = true;
    }

    @Override
    public void setCallback(ICalendarView cb) {
        mViewCallback = cb;
    }

    @Override
    public void reqShow(Bundle extras) {
        // 初始化数据
        synchronized (mLock) {
            // The while loop covers spurious wakeups. If the thread is interrupted, reqShow
            // restores the interrupt flag and returns without showing anything.
            while (!mDataLoaded) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            mCurSelDate = (Calendar) extras.getSerializable(EXTRA_CUR_SELECTED_DATE);
            mSelRangeBegin = (Calendar) extras.getSerializable(EXTRA_SEL_RANGE_BEGIN);
            mSelRangeEnd = (Calendar) extras.getSerializable(EXTRA_SEL_RANGE_END);
            // Defaults: one day, no price ID, no item ID, prices hidden and full layout. A price
            // ID of -1 later makes every cell available with no price.
            mSelDays = extras.getInt(EXTRA_SELECTED_DAYS, 1);
            mPriceId = extras.getLong(EXTRA_PRICE_ID, -1);
            mItemId = extras.getLong(EXTRA_ITEM_ID, -1);
            mShowPrice = extras.getBoolean(EXTRA_SHOW_PRICE, false);
            mDisplayMode = extras.getInt(EXTRA_DISPLAY_MODE, 2);

            // The view callbacks run on the calling thread while the lock is held.
            if (mDisplayMode == DISPLAY_MODE_FRAGMENT) {
                // 返回一个Fragment所需数据
                fetchFragment();
            } else if (mDisplayMode == DISPLAY_MODE_COMPACT) {
                // 首屏加载硬编码为3行
                fetchFirstCompactPage(3);
            } else {
                // 全屏展示
                fetchFirstFullPage();
            }
        }
    }

    /**
     * Unlike reqShow, init returns at once. It tells the view which layout is coming, loads
     * everything on a new thread, then posts the fetch through mHandler.
     */
    @Override
    public void init(final Bundle extras) {
        // Written outside the lock, before the thread starts, so the posted Runnable reads the
        // mode chosen here.
        mDisplayMode = extras.getInt(EXTRA_DISPLAY_MODE, 2);
        if (mDisplayMode == DISPLAY_MODE_FRAGMENT) {
            mViewCallback.onPreShowFragment();
        } else if (mDisplayMode == DISPLAY_MODE_COMPACT) {
            mViewCallback.onPreShowCompactPage();
        } else {
            mViewCallback.onPreShowFullPage();
        }

        // 初始化数据
        new Thread() {
            @Override
            public final void run() {
                synchronized (mLock) {
                    // Same loading as onCreate, but the selection parameters are read here as
                    // well, so no separate reqShow call is needed.
                    mStartDate = mModel.getStartDate();
                    mEndDate = mModel.getEndDate();
                    mLimitDate = mModel.getLimitDate();

                    mCurSelDate = (Calendar) extras.getSerializable(EXTRA_CUR_SELECTED_DATE);
                    mSelRangeBegin = (Calendar) extras.getSerializable(EXTRA_SEL_RANGE_BEGIN);
                    mSelRangeEnd = (Calendar) extras.getSerializable(EXTRA_SEL_RANGE_END);
                    mSelDays = extras.getInt(EXTRA_SELECTED_DAYS, 1);
                    mProductId = mModel.getProductId();
                    mPackageId = mModel.getPackageId();
                    mChannelId = mModel.getChannelId();
                    mPriceId = extras.getLong(EXTRA_PRICE_ID, -1);
                    mItemId = extras.getLong(EXTRA_ITEM_ID, -1);
                    mShowPrice = extras.getBoolean(EXTRA_SHOW_PRICE, false);

                    int totalPage = mModel.getPageCount();
                    for (int pidx = 0; pidx < totalPage; pidx++) {
                        String jsonStr = mModel.getPage(pidx);
                        PackageSetForBooking p = JsonUtils.parsePackageSetForBooking(jsonStr);
                        if (p != null) {
                            mIRSM.insert(p);
                            mPPM.insert(p);
                        }
                    }

                    // Waiters are woken in case reqShow is also in use, although this path shows
                    // the calendar by itself.
                    mDataLoaded = true;
                    mLock.notifyAll();
                }

                // 视图回调在主线程执行
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDisplayMode == DISPLAY_MODE_FRAGMENT) {
                            // 返回一个Fragment所需数据
                            fetchFragment();
                        } else if (mDisplayMode == DISPLAY_MODE_COMPACT) {
                            // 首屏加载硬编码为3行
                            fetchFirstCompactPage(3);
                        } else {
                            // 全屏展示
                            fetchFirstFullPage();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Fragment展示数据，开始时间为选择范围开始时间或数据开始时间，结束时间为选择范围结束时间或数据结束时间
     */
    private void fetchFragment() {
        // With a line limit of 3, createPage gets the month count from the start date alone. In
        // this path the chosen end date is not read, because the onShowFragment callback takes no
        // end-of-data flag.
        synchronized (mLock) {
            // The fetch methods call the matching onPreShow again even when init has already
            // called it.
            mViewCallback.onPreShowFragment();

            if (mSelRangeBegin != null) {
                if (mSelRangeEnd != null) {
                    createPage(mSelRangeBegin, mSelRangeEnd, 3, "onShowFragment");
                } else {
                    createPage(mSelRangeBegin, mEndDate, 3, "onShowFragment");
                }
            } else {
                if (mSelRangeEnd != null) {
                    createPage(mStartDate, mSelRangeEnd, 3, "onShowFragment");
                } else {
                    createPage(mStartDate, mEndDate, 3, "onShowFragment");
                }
            }
        }
    }

    /**
     * 首次加载
     *
     * @param monthLimit <=0不限，否则根据配置限制最前行和最后行
     */
    private void fetchFirstCompactPage(int monthLimit) {
        // monthLimit is passed straight on as createPage's line limit; a value of 0 or less would
        // show every month from mStartDate to mEndDate.
        synchronized (mLock) {
            mViewCallback.onPreShowCompactPage();
            createPage(mStartDate, mEndDate, monthLimit, "onShowCompactPage");
        }
    }

    @Override
    public void fetchFirstFullPage() {
        // Passing -1 makes createPage count the months from mStartDate to mEndDate, and it ignores
        // the selection range.
        synchronized (mLock) {
            mViewCallback.onPreShowFullPage();
            createPage(mStartDate, mEndDate, -1, "onShowFullPage");
        }
    }

    @Override
    public void fetchNextFullPage() {
        synchronized (mLock) {
            // The next range starts the day after the current end. Its end is one day before the
            // date that addMothsLater gives for two months past that start. For example, if
            // mEndDate is the last day of a month, the new range runs from the 1st of the next
            // month up to the day before the same day two months on.
            Calendar nextStartDate = YcfDateUtilsEx.getCalendarInstance(mEndDate);
            nextStartDate.add(Calendar.DATE, 1);
            Calendar nextEndDate = YcfDateUtilsEx.addMothsLater(nextStartDate, 2);
            nextEndDate.add(Calendar.DATE, -1);
            // The new end is clamped to mLimitDate, so onShowFullPage reports that the limit was
            // reached.
            if (nextEndDate.compareTo(mLimitDate) >= 0) {
                nextEndDate = mLimitDate;
            }
            // The reply arrives later through EventBus, so the range is saved here for
            // onGetOrderPackageInfosSuc to render and to adopt as mEndDate.
            nextStartDateFinal = nextStartDate;
            nextEndDateFinal = nextEndDate;

            // 异步调用获取下一页数据
            mViewCallback.onShowLoadingDlg("", "");
            // Dates go out as yyyy-MM-dd strings. The subscriber methods below listen on the tag
            // getOrderPackageInfos.
            BookingRestClient.getOrderPackageInfos(mContext, mPackageId, mProductId,
                    YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", nextStartDate),
                    YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", nextEndDate),
                    mChannelId);
        }
    }

    @Override
    public Bundle getResultData(Calendar selDate) {
        // Returns null when no pages were added and selDate is null. Otherwise the Bundle holds
        // only the parts present; for example, a selection with no new pages yields just
        // EXTRA_CUR_SELECTED_DATE.
        synchronized (mLock) {
            Bundle result = null;
            if (!mNewPageIdxList.isEmpty() || selDate != null) {
                result = new Bundle();
                if (!mNewPageIdxList.isEmpty()) {
                    result.putIntegerArrayList(EXTRA_NEW_PAGE_IDX_LIST, mNewPageIdxList);
                }
                if (selDate != null) {
                    result.putSerializable(EXTRA_CUR_SELECTED_DATE, selDate);
                }
            }
            return result;
        }
    }

    @Override
    public boolean checkSelect(Calendar selDate) {
        synchronized (mLock) {
            if (selDate.compareTo(mStartDate) < 0) {
                mViewCallback.onShowToast("所选日期超出日历范围");
            } else if (mSelRangeBegin != null && selDate.compareTo(mSelRangeBegin) < 0) {
                mViewCallback.onShowToast("所选日期超出可选择范围，请重新选择");
            } else {
                // For a three-day stay picked on day 10, the checks below use day 12 (10 + 3 - 1).
                // A one-day stay checks the picked day itself.
                if (mSelDays > 1) {
                    selDate = YcfDateUtilsEx.addDay(selDate, mSelDays - 1); // 连住几天则算出最后一天（即减一）
                }
                if (mSelRangeEnd != null && selDate.compareTo(mSelRangeEnd) > 0) {
                    mViewCallback.onShowToast("连住天数超出可选择范围，请重新选择");
                } else {
                    if (selDate.compareTo(mEndDate) <= 0) { // 需要连续选择的天数必须在日历范围内
                        return true;
                    } else {
                        mViewCallback.onShowToast("所选日期超出日历范围");
                    }
                }
            }
            return false;
        }
    }

    /**
     * 创建一页月日历
     *
     * @param startDate      开始时间
     * @param endDate        截至时间
     * @param linelimit      <=0不限，否则根据配置限制最前行和最后行
     * @param callbackMethod 要回调的视图方法名
     */
    private void createPage(Calendar startDate,
                            Calendar endDate,
                            int linelimit,
                            String callbackMethod) {
        // 限制行
        YcfDateUtilsEx.DateRangeWrap monthLimitWrap = null;
        // A positive limit takes the month count and the visible-row window from getMonthCount,
        // starting at startDate. Without a limit, every month between the two dates is built and
        // no rows are hidden.
        int continousMonthCount;
        if (linelimit > 0) {
            monthLimitWrap = YcfDateUtilsEx.getMonthCount(startDate, linelimit);
            continousMonthCount = monthLimitWrap.getMonthcount();
        } else {
            continousMonthCount = YcfDateUtilsEx.getContinousMonths(startDate.getTime(), endDate.getTime());
        }

        // 根据月偏差，生成月基础列表
        List<MonthInfo> months = createMonthFrom(startDate, continousMonthCount);

        // 生成月单元列表列表
        List<List<List<MonthCellInfo>>> mcells = new ArrayList<List<List<MonthCellInfo>>>(months.size());
        // Each month gets its own grid. The same row-limit window is passed to each one, so rows
        // outside it are marked hidden in whichever month they fall.
        for (MonthInfo mInfo : months) {
            List<List<MonthCellInfo>> cells = createMonthCells(mInfo, monthLimitWrap);
            mcells.add(cells);
        }
        // The view method is chosen by its name; any other string builds the grids but calls
        // nothing.
        if (callbackMethod.equals("onShowFragment")) {
            mViewCallback.onShowFragment(months, mcells);
        } else if (callbackMethod.equals("onShowCompactPage")) {
            // The flag is true once endDate is on or after mLimitDate.
            mViewCallback.onShowCompactPage(months, mcells, endDate.compareTo(mLimitDate) >= 0);
        } else if (callbackMethod.equals("onShowFullPage")) {
            mViewCallback.onShowFullPage(months, mcells, endDate.compareTo(mLimitDate) >= 0);
        }
    }

    /**
     * Only MONTH and YEAR are read from the counter. If the start falls on day 31, adding a month
     * clamps the day, but the months still run in order.
     */
    private static List<MonthInfo> createMonthFrom(Calendar startCal, int monthCount) {
        ArrayList<MonthInfo> monthDes = new ArrayList<MonthInfo>(monthCount);
        Calendar monthCounter = Calendar.getInstance(Locale.CHINESE);
        YcfDateUtilsEx.setMidnight(monthCounter);
        monthCounter.setTime(startCal.getTime());
        // The label is the 1-based month number followed by 月; for example, Calendar.MONTH 2 gives
        // "3月".
        SimpleDateFormat dateformat = new SimpleDateFormat("M月", Locale.CHINA);
        for (int i = 0; i < monthCount; i++) {
            Date date = monthCounter.getTime();
            MonthInfo item = new MonthInfo(monthCounter.get(Calendar.MONTH),
                    monthCounter.get(Calendar.YEAR),
                    dateformat.format(date));
            monthDes.add(item);
            monthCounter.add(Calendar.MONTH, 1);
        }
        return monthDes;
    }

    /**
     * year、month、day都相同才返回true
     */
    private static boolean isSameDate(Calendar d1, Calendar d2) {
        // Compares only the calendar fields, so two times on the same day match even though
        // Calendar.compareTo would not call them equal.
        return d1.get(Calendar.MONTH) == d2.get(Calendar.MONTH) &&
                d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR) &&
                d1.get(Calendar.DAY_OF_MONTH) == d2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 日期1是否在日期2前
     */
    private static boolean isDate1BeforeDate2(Calendar d1, Calendar d2) {
        // Ignores time of day, so any time earlier today does not count as before today. For
        // example, d1 on the 5th and d2 on the 6th of the same month gives true.
        int year1 = d1.get(Calendar.YEAR);
        int year2 = d2.get(Calendar.YEAR);

        return year1 < year2 ||
                (year1 == year2 && d1.get(Calendar.MONTH) < d2.get(Calendar.MONTH)) ||
                (year1 == year2 && d1.get(Calendar.MONTH) == d2.get(Calendar.MONTH) &&
                        d1.get(Calendar.DAY_OF_MONTH) < d2.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * 填充天单元列表
     */
    private List<List<MonthCellInfo>> createMonthCells(MonthInfo monthInfo, YcfDateUtilsEx.DateRangeWrap monthLimitWrap) {
        // Both stay 0 without a window, but they are then never read, because the lineHide check
        // needs monthLimitWrap to be non-null.
        long begintime = 0, endtime = 0;
        if (monthLimitWrap != null) {
            begintime = monthLimitWrap.getUplimitDate().getTime().getTime();
            endtime = monthLimitWrap.getLowlimitDate().getTime().getTime();
        }

        /*今天的日期*/
        final Calendar TODAY = YcfDateUtilsEx.getCalendarInstance();

        // The year and month are set while the day of month is still today's; setting DAY_OF_MONTH
        // to 1 afterwards gives the first of the target month.
        Calendar curDate = YcfDateUtilsEx.getCalendarInstance();
        curDate.set(Calendar.YEAR, monthInfo.getYear());
        curDate.set(Calendar.MONTH, monthInfo.getMonth());
        curDate.set(Calendar.DAY_OF_MONTH, 1);

        // holiday
        Map<String, CalendarHoliday> holidayMap = mModel.getHolidayMap(curDate);

        // Roll back to the first day of the week, unless
        // the month starts on that day.
        int firstDayOfWeek = curDate.get(Calendar.DAY_OF_WEEK);
        // If the month starts on a Wednesday (4) and the week starts on Sunday (1), the offset is
        // -3. If the month starts on a Sunday (1) and the week starts on Monday (2), the offset is
        // 1, which becomes -6, so the first row begins on the Monday before.
        int offset = curDate.getFirstDayOfWeek() - firstDayOfWeek;
        if (offset > 0) {
            offset -= 7;
        }
        curDate.add(Calendar.DATE, offset);
        // Rows are full weeks. Cells before and after the month come from the neighbouring months,
        // and isCurrentMonth marks them.
        final List<List<MonthCellInfo>> cells = new ArrayList<List<MonthCellInfo>>(6);
        int curSelDays = 0; // 当前判断到第几天，从1-当前日可选连住天数
        boolean isHighlighted = false; // 是否在判断选择的连选日期的过程中
        // A row is added while it starts before the next month. For January, rows starting in the
        // previous December pass through the year test. For December (month 11), the month test
        // always holds, so the loop ends only when a row starts in the next year.
        while ((curDate.get(Calendar.MONTH) < monthInfo.getMonth() + 1 || curDate.get(Calendar.YEAR) < monthInfo.getYear()) && // 下月前跳出
                curDate.get(Calendar.YEAR) <= (monthInfo.getYear())) { // 年过多时跳出
            final List<MonthCellInfo> weekCells = new ArrayList<MonthCellInfo>(7);
            cells.add(weekCells);
            for (int c = 0; c < 7; c++) {
                final Date date = curDate.getTime();

                // 本月日期
                boolean isCurrentMonth = curDate.get(Calendar.MONTH) == monthInfo.getMonth();

                // 不可预订日期
                boolean isOutday = false;
                // The past-date check uses the date only, but the range checks below use full
                // Calendar.compareTo.
                if (isDate1BeforeDate2(curDate, TODAY)) {
                    isOutday = true;
                } else {
                    if (mSelRangeBegin != null && curDate.compareTo(mSelRangeBegin) < 0) {
                        isOutday = true;
                    } else {
                        if (mSelRangeEnd != null && curDate.compareTo(mSelRangeEnd) > 0) {
                            isOutday = true;
                        } else if (curDate.compareTo(mEndDate) > 0) { // 需要连续选择的天数必须在日历范围内
                            isOutday = true;
                        }
                    }
                }

                // 可选状态
                boolean isSelectable = isCurrentMonth && !isOutday;

                // 选中状态
                boolean isSelected = false;

                // 今天
                boolean isToday = isSameDate(curDate, TODAY);

                // 选择范围
                if (isHighlighted) {
                    // Highlighting is decided before the cell is built, so the selected day itself
                    // is highlighted. With mSelDays 3, days D, D+1 and D+2 are lit and D+3 turns
                    // it off. The counter is local, so a stay that runs past this grid is not
                    // carried into the next month's call.
                    if (curSelDays >= mSelDays) {
                        isHighlighted = false;
                    } else {
                        curSelDays++;
                    }
                } else {
                    if (mCurSelDate != null) {
                        if (isSameDate(curDate, mCurSelDate)) {
                            isHighlighted = true;
                            curSelDays = 1;
                        }
                    }
                }

                // 日期数值
                int value = curDate.get(Calendar.DAY_OF_MONTH);

                // 构造对象
                MonthCellInfo ccell = new MonthCellInfo(date, isCurrentMonth, isSelectable, isSelected, isToday,
                        isOutday, isHighlighted, value);

                // 存在月份限制
                if (c == 0 && monthLimitWrap != null) {
                    // Only the first cell of each row holds the hide flag. A row is visible when
                    // that cell's timestamp is inside the inclusive window from the up-limit date
                    // to the low-limit date.
                    long curtime = date.getTime();
                    if (curtime >= begintime && curtime <= endtime) {
                        ccell.setLineHide(false);
                    } else {
                        ccell.setLineHide(true);
                    }
                }

                // UI属性
                int weekOfDay = curDate.get(Calendar.DAY_OF_WEEK);
                // Saturday and Sunday are flagged whatever the first day of the week is.
                ccell.setWeekend(weekOfDay == Calendar.SATURDAY || weekOfDay == Calendar.SUNDAY);

                if (holidayMap != null) {
                    // Holiday keys are yyyy-MM-dd strings built from the cell's date.
                    String dateStr = YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", curDate);
                    CalendarHoliday hdInfo = holidayMap.get(dateStr);
                    if (hdInfo != null) {
                        ccell.setHolidayname(hdInfo.getName());
                        // A listed date is marked either as a holiday or as a work day, never
                        // both. Dates not in the map get neither flag.
                        if (hdInfo.isHoliday()) {
                            ccell.setHoliday(true);
                            ccell.setWork(false);
                        } else {
                            ccell.setHoliday(false);
                            ccell.setWork(true);
                        }
                    }
                }

                // 包价日期模型
                if (mPriceId <= 0) {
                    // With no price ID, which includes the default of -1, every day counts as
                    // having one slot and shows no price.
                    ccell.setRemaincount(1);
                } else {
                    // If the price model has no entry for the day, its remaining count, price and
                    // discount are not set here.
                    PackageDayInfo packageDayInfo = mPPM.get(mPriceId, curDate);
                    if (packageDayInfo != null) {
                        int remainingCount = 0;
                        // With an item ID, the count comes from the reservation model and the
                        // day's available flag is ignored. Without one, an available day counts as
                        // one slot and any other day as zero.
                        if (mItemId > 0) {
                            remainingCount = mIRSM.getRemainingCount(mItemId, curDate);
                        } else if (packageDayInfo.isAvailable()) {
                            remainingCount = 1;
                        }
                        ccell.setRemaincount(remainingCount);
                        if (mShowPrice) {
                            // The price is formatted by ArithUtils.priceToStr and shown only when
                            // prices are enabled.
                            ccell.setItemprice("¥" + ArithUtils.priceToStr(packageDayInfo.getPrice()));
                        }
                        /*立减信息展示*/
                        ccell.setReductionNum(packageDayInfo.get_li_jian_unit());
                    }
                }


                // 收尾
                weekCells.add(ccell);
                // Advancing one day per cell also moves the loop test forward, seven days per row.
                curDate.add(Calendar.DATE, 1);
            }
        }
        return cells;
    }

    @Subscriber(tag = "getOrderPackageInfos")
    private void onGetOrderPackageInfosSuc(PackageSetForBookingEntity obj) {
        if (!mIsDestroyed) {
            mViewCallback.onHideLoadingDlg();

            PackageSetForBooking p = obj.getData();
            // A failed or empty reply leaves mEndDate unchanged, so calling fetchNextFullPage
            // again requests the same range.
            if (obj.isSuccess() && p != null) {
                synchronized (mLock) {
                    // mEndDate moves only after data arrives, and the model is updated too, so
                    // later loads start from the new end.
                    mEndDate = nextEndDateFinal;
                    mModel.setEndDate(mEndDate);
                    mIRSM.insert(p);
                    mPPM.insert(p);

                    String rawResponse = obj.getResponseString();
                    if (rawResponse != null) {
                        // Without a raw response string the days still reach both in-memory
                        // models, but no page is stored and no index is recorded.
                        int newPageIdx = mModel.addPage(rawResponse);
                        mNewPageIdxList.add(Integer.valueOf(newPageIdx));
                    }

                    // Only the newly fetched months are built; the view receives them through
                    // onShowFullPage together with the end-of-data flag.
                    createPage(nextStartDateFinal, nextEndDateFinal, -1, "onShowFullPage");
                }
            } else {
                // The server message is shown both in a dialog and in a toast.
                mViewCallback.onShowMsgDlg(-1, "", obj.getMessage());
                mViewCallback.onShowToast(obj.getMessage());
            }

        }
    }

    @Subscriber(tag = "getOrderPackageInfos")
    private void onGetOrderPackageInfosErr(ErrorEntity errorEntity) {
        if (!mIsDestroyed) {
            mViewCallback.onHideLoadingDlg();

            // The same network error text goes to both the dialog and the toast.
            mViewCallback.onShowMsgDlg(-1, "", "网络连接好像有问题，请点击重试");
            mViewCallback.onShowToast("网络连接好像有问题，请点击重试");
        }
    }

}
