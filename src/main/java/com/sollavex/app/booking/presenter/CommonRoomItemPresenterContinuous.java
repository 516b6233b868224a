/*
 * Continuous pricing books the stay and selects the item on construction, or marks it sold out.
 * clickDate asks the proxy for a calendar, and changeDate moves the stay: it frees the old span,
 * checks the new main stay, drops extensions, books the new dates and flags overlaps across the
 * set. Every item in the set must use this model, since checkDateConflict casts each sibling's
 * presenter.
 */
package com.sollavex.app.booking.presenter;

import android.os.Bundle;

import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;
import com.sollavex.utils.YcfDateUtilsEx;

import java.util.Calendar;

/**
 * 连续价格模型。
 * <li>如果用户修改了其中一间房的订单日期，则该房之前选中的扩展房全部取消。
 */
final class CommonRoomItemPresenterContinuous extends CommonRoomItemPresenter
{
	/**
	 * Recomputed for every item in the set by checkDateConflict.
	 */
	boolean isDateConflict;


	/**
	 * 创建实例。
	 * 
	 * @param proxy
	 * @param itemSet
	 * @param item
	 * @param date
	 */
	CommonRoomItemPresenterContinuous(IItemPresenterProxy proxy,ItemSet itemSet,Item item,Calendar date)
	{
		super(proxy,itemSet,item,date);
		if ( reservAll(false) ) // 预定总房间数失败时，返回false
		{
			isSelected = true;
		}
		else
		{
			isSoldOut = true;
		}
	}
	
	/**
	 * @return 该Item的入住日期与同组其他已选Item发生冲突时返回true。
	 */
	final boolean isDateConflict()
	{
		return isDateConflict;
	}

	@Override
	protected void showInitUI()
	{
		if ( !isSoldOut )
		{
			itemView.onSetAllowChangeDate(true);
		}
	}

	@Override
	public void clickItem()
	{
	}

	@Override
	public void clickDate()
	{
		// Allowed dates run from the common date to the sum of all stays minus one, so stays of 2
		// and 1 nights give D to D+2.
		int totalContinousdays = 0;
		for ( Item i : itemSet.getItemList() )
		{
			totalContinousdays += i.getContinuouslyDayCount();
		}
		Calendar lastSelDate = proxy.getCommonReservDate();
		if ( totalContinousdays > 1 )
		{
			lastSelDate = YcfDateUtilsEx.addDay(lastSelDate, totalContinousdays - 1);
		}
		Bundle data = CalendarPresenterImpl.formatInitData(reservDate
				, proxy.getCommonReservDate()
				, lastSelDate
				, item.getContinuouslyDayCount(), -1, -1, false, 0);
		proxy.onShowCalendar(this, data);
	}

	public final boolean changeDate(Calendar newDate)
	{
		// The same date returns false with no change. The old span is freed first, so the item's
		// own booking does not count against the new dates.
		if ( newDate.compareTo(reservDate) != 0 )
		{
			// 取消旧房间预定，因为房间数与套餐无关，所以直接调相关方法即可。
			unReservAll();
			
			// 检查房间是否够住
			int reservCount = getReservedItemCount();
			int totalDaysNew = item.getContinuouslyDayCount();
			Calendar date = newDate;
			for ( int day = 1 ; day <= totalDaysNew ; day ++ )
			{
				// On a shortfall the old span is rebooked while the extensions are still listed,
				// so it matches what was freed.
				if ( proxy.getRemainingCount(item.getItemId(), date) < reservCount )
				{
					// 恢复原日期的房间预定
					reservAll(false);
					proxy.onShowToast(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", date)
							+ " 房间剩余数量不足");
					return false;
				}
				date = YcfDateUtilsEx.addDay(date, 1);
			}
			
			// 允许扩住时取消全部扩住房。
			if ( item.isAllowExtend() )
			{
				removeAllExtensions();
				itemView.onRemoveAllExtensions();
			}
			
			// 更新预定日期
			reservDate = newDate;

			// 预定新房间，此处不用判断是否成功，因为上面已经确保房间数足够
			reservAll(false);
			
			// 视图显示新日期
			itemView.onShowDate(newDate);
			
			// 通知预定日期已改变
			proxy.onItemReservDateChanged();
			
			// 检查日期冲突
			checkDateConflict();
			
			return true;
		}
		return false;
	}
	
	/**
	 * 检查各项目之间的日期冲突情况。如果有日期冲突则设置视图显示。
	 * 
	 * @return 返回true表示没有冲突，返回false表示有冲突。
	 */
	private final boolean checkDateConflict()
	{
		// Clears each flag, then compares every day of each selected item with every day of the
		// others. Both sides of an overlap are marked: A from D for 2 nights and B at D+1 both get
		// D+1. This needs each sibling's view to be set.
		boolean result = false;
		boolean checkOK = true;
		
		for ( Item thisItem : itemSet.getItemList() )
		{
			CommonRoomItemPresenterContinuous thisP = (CommonRoomItemPresenterContinuous)proxy.findItemPresenter(itemSet, thisItem);
			thisP.isDateConflict = false;
			thisP.itemView.onSetDateConflict(false);
			if ( thisP.isSelected )
			{
				for ( Item otherItem : itemSet.getItemList() )
				{
					if ( otherItem != thisItem )
					{
						CommonRoomItemPresenterContinuous otherP = (CommonRoomItemPresenterContinuous)proxy.findItemPresenter(itemSet, otherItem);
						if ( otherP.isSelected )
						{
							Calendar thisStartDate = thisP.reservDate;
							for ( int thisDay = 1 ; thisDay <= thisP.item.getContinuouslyDayCount() ; thisDay ++ )
							{
								Calendar otherStartDate = otherP.reservDate;
								for ( int otherDay = 1 ; otherDay <= otherP.item.getContinuouslyDayCount() ; otherDay ++ )
								{
									if ( thisStartDate.compareTo(otherStartDate) == 0 )
									{
										thisP.isDateConflict = true;
										thisP.itemView.onSetDateConflict(thisStartDate);
										checkOK = false;
									}
									otherStartDate = YcfDateUtilsEx.addDay(otherStartDate, 1);
								}
								thisStartDate = YcfDateUtilsEx.addDay(thisStartDate, 1);
							}
						}
					}
				}
			}
		}
		
		if ( !checkOK )
		{
			proxy.onShowToast("所选日期和其他项目发生冲突，请重新选择");
		}
		else
		{
			result = true;
		}
		
		return result;
	}

}
