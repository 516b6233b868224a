/*
 * Drives the package list and booking flow on a product page. getPackageInfo and showBookingView
 * start REST requests whose results come back as EventBus events under tags, and the matching
 * subscribers update the IPackageInfoLayout view only while showFlag is true, which both request
 * methods set. A successful room-state response is cached. It then either opens booking directly
 * for free or same-day combos, or is re-posted so that a calendar of bookable months is built from
 * the first common package. onCreate must run first to create the DAO, the business helper and the
 * EventBus registration.
 */
package com.sollavex.app.product.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;
import com.sollavex.app.booking.model.CalendarModelImpl;
import com.sollavex.app.business.impl.HotialDetailBusiness_V42;
import com.sollavex.app.common.UmengUtils;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.dao.CacheBookingDataDao;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.dialog.HDPackageDetailDialog;
import com.sollavex.app.entity.MonthLimitWrap;
import com.sollavex.app.entity.NewHotelPackageInfo;
import com.sollavex.app.entity.booking.PackageInfo;
import com.sollavex.app.entity.booking.ProductPackageInfo;
import com.sollavex.app.entity.detial.ComboItem_V42;
import com.sollavex.app.entity.product.PackageInfoEntity;
import com.sollavex.app.entity.product.RoomStateEntity;
import com.sollavex.app.handler.BookingCalendarDataHandler;
import com.sollavex.app.product.rest.ProductRest;
import com.sollavex.app.product.view.IPackageInfoLayout;
import com.sollavex.app.search.utils.SearchStatisticsUtils;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.net.RestAction;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;
import com.ychufa.androideventbus.ThreadMode;

import java.util.Calendar;
import java.util.List;

public class PackageInfoPresenterImpl implements IPackageInfoPresenter {

	private Context mContext;

	private HotialDetailBusiness_V42 mHotailBs;

	private ComboItem_V42 mComboItem;
	
	/**
	 * Handle of the latest package-info request, kept so that a newer request can cancel it.
	 */
	private RequestHandle mRequestHandle;
	
	/**
	 * Date the user picked; the booking calendar starts from it, or from today when it is null.
	 */
	private Calendar mSelectDate;
	
	private CacheBookingDataDao mCacheBookingDataDao;
	
	private boolean showFlag;
	
	private IPackageInfoLayout mCallbackView;
	
	public PackageInfoPresenterImpl(IPackageInfoLayout cb) {
		mCallbackView = cb;
	}
	
	@Override
	public void onCreate(Context ctx) {

		mContext = ctx;

		mCacheBookingDataDao = new CacheBookingDataDao(mContext);
		mHotailBs = new HotialDetailBusiness_V42();
		
		EventBus.getDefault().register(this);

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestory() {
		mComboItem = null;
		mSelectDate = null;
		RestAction.cancelRequestHandle(mContext);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void getPackageInfo(long productID, String beginDate, String endDate,boolean showDialog) {
		// The previous request is cancelled first so that only the latest date range's request
		// stays in flight.
		if(mRequestHandle!=null){
			mRequestHandle.cancel(true);
		}
		showFlag = true;
		mRequestHandle = ProductRest.getPackageInfo(mContext, productID, beginDate, endDate,showDialog);
	}

	
		
	@Override
	public void showBookingView(ComboItem_V42 comboItem, final long productID,
			final long packageid,  final long comboid, final String tripDate,
			String productName,String strUTMSources) {
		
		// Stored for onGetRoomStateEvent, which reads the free-booking and today flags from it
		// when the response arrives.
		mComboItem = comboItem;
		
		// Room state is queried from today's date, in yyyy-MM-dd form, up to tripDate.
		String beginDate = YcfDateUtils.getCalendarString("yyyy-MM-dd",YcfDateUtils.getCalendarInstance());

		// The dialog stays up until one of the room-state subscribers hides it.
		mCallbackView.showBookingDialog();

		if(!TextUtils.isEmpty(strUTMSources)){
			SearchStatisticsUtils.onEvent_9(mContext, strUTMSources, productName);
		}
		showFlag = true;
		ProductRest.getRoomStateInPackage(mContext, productID,packageid, beginDate, tripDate,comboid);
		
	}
	
	@Override
	public void onShowPackageDetail(final ComboItem_V42 item, final long productID,
			final long packageid, final long comboid, final String tripDate,
			final String productName, final String strUTMSources) {
		UmengUtils.onEvent(mContext, "Click_TravelDate_To_ReservationPage");
		
		HDPackageDetailDialog dialog = new HDPackageDetailDialog(mContext, item, false);
		dialog.setCallBack(new HDPackageDetailDialog.onCallBack() {

			@Override
			public void onBook(ComboItem_V42 item) {
				UmengUtils.onEvent(mContext, "Click_PackageFloating_Booking");

				// Books the combo the dialog hands back, using the ids, date and name captured
				// from the outer call.
				showBookingView(item, productID, packageid, comboid, tripDate, productName, strUTMSources);
			}
		});

		dialog.show();
		
	}
	
	@Override
	public void setSelectedDate(Calendar selectedDate) {
		mSelectDate = selectedDate;
	}
	
	@Override
	public Calendar getSelectedDate() {
		return mSelectDate;
	}
	
	@Override
	public void setShowFlag(boolean flag) {
		showFlag = flag;
	}

	@Override
	public void bookingAction() {
		
	}

	@Subscriber(tag = "get_package_info_tag")
	public void onPackageEvent(PackageInfoEntity packageInfoEntity) {
		if(showFlag){
			if (packageInfoEntity != null) {
				// Status 200 with a non-empty list shows packages, and 200 with a null or empty
				// list shows the empty state. Any other status shows a network error, and a null
				// entity shows the timeout message.
				if (200 == packageInfoEntity.getStatusCode()) {
					List<NewHotelPackageInfo> packageList = packageInfoEntity.getData();
					if (packageList != null && !packageList.isEmpty()) {
						mCallbackView.setPackageInfo(packageList);
					} else {
						mCallbackView.setEmptyData();
					}
				} else {
					mCallbackView.setNetworkErrorInfo();
				}
			} else {
				mCallbackView.setTimeOutInfo();
			}
		}
	}
	
	@Subscriber(tag = "get_package_info_tag")
	public void onPackageEventFailed(ErrorEntity errorEntity){
		if(showFlag){
			mCallbackView.setNetworkErrorInfo();
		}
	}

	@Subscriber(tag = "get_room_state_in_package_tag")
	public void onGetRoomStateEvent(RoomStateEntity roomStateEntity) {
		
		if(showFlag){

			// The dialog is hidden first, so it closes whatever the response is; null or non-200
			// responses do nothing more.
			mCallbackView.hideBookingDialog();
			
			if (roomStateEntity != null && 200 == roomStateEntity.getStatusCode()) {
	
				PackageInfo packageInfo = roomStateEntity.getData();
				
				// Clearing before inserting leaves the cache holding only this response's raw
				// text.
				mCacheBookingDataDao.clean();
				mCacheBookingDataDao.insertCacheData(roomStateEntity.getResponseString());

				// mComboItem comes from the last showBookingView call. Free or same-day combos go
				// straight to booking, but only when at least one common package exists; other
				// combos are re-posted to build the calendar.
				if (mComboItem.getIsFreeBooking() || mComboItem.getIsToday()) { // 免费房或者今日特惠
	
					if(packageInfo != null && packageInfo.getCommonPackage() != null && !packageInfo.getCommonPackage().isEmpty()){
						mCallbackView.onStartNBookingActivity(packageInfo,mComboItem,roomStateEntity.getResponseString());
					}
	
				} else {
	
					EventBus.getDefault().post(roomStateEntity, "get_prepare_room_data_tag");
				}
			}
		}
	}
	
	/**
	 * POST mode runs the handler on the posting thread, so when it is posted from
	 * onGetRoomStateEvent it finishes within that call.
	 */
	@Subscriber(mode = ThreadMode.POST, tag = "get_prepare_room_data_tag")
	public void onPrepareRoomDataEvent(RoomStateEntity roomStateEntity) {
		
		if(showFlag){
			
			PackageInfo packageInfo = roomStateEntity.getData();

			if(packageInfo != null && packageInfo.getCommonPackage() != null && !packageInfo.getCommonPackage().isEmpty()) {
				
				// Only the first common package feeds the calendar.
				ProductPackageInfo pkgInfo = packageInfo.getCommonPackage().get(0);
				
				BookingCalendarDataHandler bcdHandler = new BookingCalendarDataHandler();
				bcdHandler.preProcessingData(pkgInfo);

				// Offset in days from the selected date, or from today, to the first day that can
				// be bought.
				int offset_day = mHotailBs.searchFirstDayToBuy(pkgInfo, mSelectDate);

				Calendar early_start_calendar = null;

				if (mSelectDate != null) {
					early_start_calendar = YcfDateUtils.getCalendarInstance(mSelectDate);
				} else {
					early_start_calendar = YcfDateUtils.getCalendarInstance();
				}

				// Example: a selected date of the 10th with an offset of 2 starts the calendar on
				// the 12th; adding by DAY_OF_YEAR rolls over into the next month or year when
				// needed.
				early_start_calendar.add(Calendar.DAY_OF_YEAR, offset_day);

				// The month count is derived for a window of 3 from the start date, and the same
				// wrap also bounds the month cells built below.
				MonthLimitWrap limtWrap = YcfDateUtils.getMonthCount(early_start_calendar, 3);

				List<MonthDescriptor> months = mHotailBs.getMonthDescriptors(early_start_calendar, limtWrap.getMonthcount());

				List<List<List<MonthCellDescriptor>>> mMonthData = mHotailBs.getHotialMonthCells(months, null, HolidayOperator.getInstance(mContext), limtWrap, pkgInfo, new CalendarModelImpl(mContext));

				// The view receives the calendar only when month cells were produced.
				if (mMonthData != null) {
					mCallbackView.addCalendar(months, mMonthData);
				}

			}
		}
	}

	@Subscriber(tag = "get_room_state_in_package_tag")
	public void onGetRoomStateFailedEvent(ErrorEntity roomStateEntity) {
		// This runs whatever the value of showFlag: it closes the booking dialog and shows a
		// network error toast.
		mCallbackView.hideBookingDialog();
		mCallbackView.showToast("网络异常");
	}

}
