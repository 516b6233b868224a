/*
 * Shared base for presenters of a single-choice ticket item whose reservation is held as a
 * quantity, a date and a selected flag. reservDate and isSelected come from ItemPresenterBase. It
 * opens the calendar through the proxy, turns the current state into a one-night OrderViewItem,
 * and keeps a backup of the three values: save copies them out, load copies them back, isModified
 * compares against them. reserv and unReservBackup claim or release unit × quantity through the
 * proxy. Subclasses decide how many items a choice counts for, and how selecting, plus, minus and
 * date changes behave.
 */
package com.sollavex.app.booking.presenter;

import android.os.Bundle;

import com.sollavex.app.booking.view.ITicketItemView;
import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;
import com.sollavex.model.entity.booking.OrderViewInfo;
import com.sollavex.utils.YcfDateUtilsEx;

import java.util.Calendar;

/**
 * 单选可合并入住项目Ticket的Presenter抽象基类
 *
 */
abstract class RecmdTicketItemPresenter extends ItemPresenterBase implements RecmdReservation, ITicketItemPresenter {
	// 视图接口
	protected ITicketItemView itemView;
	
	// 预订属性
	protected int reservNum = 1;
	private Calendar reservDateBackup;
	/**
	 * The backup starts as one unselected, undated item, so isReservedBackup is false until save
	 * runs on a selected, dated state.
	 */
	private int reservNumBackup = 1;
	private boolean isSelectedBackup;
	
	RecmdTicketItemPresenter(IItemPresenterProxy proxy, ItemSet itemSet, Item item) {
		super(proxy, itemSet, item);
	}
	
	@Override
	public final void clickDate() {
		Bundle data = CalendarPresenterImpl.formatInitData(
                reservDate, null, null,
                1,
                item.getPackageId(), item.getItemId(),
                true, 2);
		proxy.onShowCalendar(this, data);
	}
	
	@Override
	public final void clickItem() {
		// 此处不做业务任何处理, 留待子类特别处理
		handleClickItem();
	}
	
	@Override
	final OrderViewInfo.OrderViewItem createOrderViewItem() {
		final OrderViewInfo.OrderViewItem retval = new OrderViewInfo.OrderViewItem();
		
		retval.setName(item.getItemName());
		retval.setFreeBooking(false);
		retval.setGroupType(3);
		retval.setItemType(item.getItemType());
		retval.setItemId((int)item.getItemId());
		// The subclass supplies this count: the fixed unit for Combo and unit × reservNum for
		// Normal; check-in and check-out are both reservDate, matching one night.
		retval.setItemCount(getReservedItemCount());
		retval.setNightCount(1);
		retval.setCheckinDate(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", reservDate));
		retval.setCheckoutDate(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", reservDate));
		
		return retval;
	}
	
	@Override
	public final void load() {
		reservNum = reservNumBackup;
		reservDate = reservDateBackup;
		isSelected = isSelectedBackup;
	}
	
	@Override
	public final void save() {
		reservNumBackup = reservNum;
		reservDateBackup = reservDate;
		isSelectedBackup = isSelected;
	}
	
	@Override
	public final boolean isReservedBackup() {
		return isSelectedBackup && reservDateBackup != null && reservNumBackup > 0;
	}
	
	@Override
	public final void unReservBackup() {
		// Releases the amount held at save time; for example, unit 2 with backup quantity 3
		// releases 6 on the backup date.
		proxy.unReserv(item.getItemId(), reservDateBackup, item.getUnit() * reservNumBackup);
	}
	
	@Override
	public final void reserv() {
		proxy.reserv(item.getItemId(), reservDate, item.getUnit() * reservNum);
	}
	
	@Override
	public final boolean isModified() {
		// reservDate is compared by reference; save and load copy the reference, and the
		// subclasses assign a new Calendar only when the date actually differs.
		return reservNum != reservNumBackup || reservDate != reservDateBackup || isSelected != isSelectedBackup;
	}
	
	public abstract boolean changeDate(Calendar newDate);
}
