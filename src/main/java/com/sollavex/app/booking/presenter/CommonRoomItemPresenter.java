/*
 * Keeps one room item's per-day inventory reservations and its extension stays in step with the
 * shared proxy and the item's view. The booked span is contiguous from reservDate: the main stay
 * plus extensions of the same length, so every reservation loop walks getTotalDays days forward.
 * Each day needs the item's unit times the proxy's common reservation number. Extension prices are
 * added to and taken from the proxy's unit price as extensions come and go. Subclasses decide the
 * initial selection and showInitUI.
 */
package com.sollavex.app.booking.presenter;

import com.sollavex.app.booking.model.ItemExtendInfo;
import com.sollavex.app.booking.view.IRoomItemView;
import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;
import com.sollavex.model.entity.booking.OrderViewInfo;
import com.sollavex.utils.ArithUtils;
import com.sollavex.utils.YcfDateUtilsEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 通用房间价格模型的基类，下面有3个子类分别表示组合（COMBO）、相连（CONTINUOUS）和普通（NORMAL）定价模型。
 */
abstract class CommonRoomItemPresenter extends ItemPresenterBase implements CommonReservation, IRoomItemPresenter
{
	/**
	 * Null until setCallback assigns it, so select, unSelect, the extension methods and the
	 * non-test common reservation paths must not run earlier.
	 */
	IRoomItemView itemView; // 视图接口，用于更新视图
	/**
	 * 当前已添加的扩展房信息列表。当select执行时该列表必定为空，当addExtension执行时该列表末尾项被增加。
	 */ 
	final LinkedList<ItemExtendInfo> extendInfoList = new LinkedList<ItemExtendInfo>();
	
	/**
	 * 创建实例。
	 * 
	 * @param proxy
	 * @param itemSet
	 * @param item
	 * @param date
	 */
	CommonRoomItemPresenter(IItemPresenterProxy proxy,ItemSet itemSet,Item item,Calendar date)
	{
		super(proxy,itemSet,item,date);
	}
		
	/**
	 * @return 获取共需预定天数，包含主房连续入住天数和已添加扩住房天数总和。
	 */
	protected final int getTotalDays()
	{
		// With 2 nights and one extension this is (1 + 1) * 2 = 4 consecutive days from
		// reservDate.
		return (extendInfoList.size() + 1) * item.getContinuouslyDayCount();
	}
	
	/**
	 * 预定所有房间。
	 * 
	 * @param testOnly 仅检查剩余房间数量，不进行实际预定；
	 *                 false表示要进行实际预定。
	 * @return 预定全部房间成功返回true；                 
	 *         如果testOnly为true，表示检查出全部房间都够预定；
	 *         如果testOnly为false，表示真正预定且预定全部房间成功。
	 */
	protected final boolean reservAll(final boolean testOnly)
	{
		// Checks every day before reserving any, so a shortfall on one day leaves nothing booked.
		// For example, unit 2 with common number 3 needs 6 remaining on each day.
		int reservCount = getReservedItemCount();
		int totalDays = getTotalDays();
		long itemId = item.getItemId();
		boolean checkOK = true;
		Calendar date = reservDate;
		for ( int day = 1 ; day <= totalDays ; day ++ )
		{
			if ( proxy.getRemainingCount(itemId, date) < reservCount )
			{
				checkOK = false;
				break;
			}
			date = YcfDateUtilsEx.addDay(date, 1);
		}
		
		if ( checkOK && !testOnly )
		{
			date = reservDate;
			for ( int day = 1 ; day <= totalDays ; day ++ )
			{
				proxy.reserv(itemId, date, reservCount);
				date = YcfDateUtilsEx.addDay(date, 1);
			}
		}
		
		return checkOK;
	}
	
	/**
	 * 取消所有房间预定。
	 */
	protected final void unReservAll()
	{
		// Frees exactly the span and count reservAll books, so it must run before reservDate, the
		// extension list or the common number changes.
		int reservCount = getReservedItemCount();
		int totalDays = getTotalDays();
		long itemId = item.getItemId();
		Calendar date = reservDate;
		for ( int day = 1 ; day <= totalDays ; day ++ )
		{
			proxy.unReserv(itemId, date, reservCount);
			date = YcfDateUtilsEx.addDay(date, 1);
		}
	}
	
	/**
	 * 移除所有已加扩住房，并更新相关消费总金额。
	 */
	protected final void removeAllExtensions()
	{
		// Only gives back prices; callers run unReservAll first, which already frees extension
		// days, and they tell the view themselves.
		while ( !extendInfoList.isEmpty() )
		{
			ItemExtendInfo extendInfo = extendInfoList.removeLast();
			Calendar date = extendInfo.startDate;
			for ( int day = 1 ; day <= extendInfo.continuouslyDays ; day ++ )
			{
				long priceOfDay = proxy.getPriceOfDay(item.getExtendPackageId(), date);
				proxy.reduceUnitPrice(priceOfDay);
				date = YcfDateUtilsEx.addDay(date, 1);
			}
		}
	}
		
	/**
	 * @return 返回通用预定数量。
	 */
	@Override
	final int getReservedNum()
	{
		return proxy.getCommonReservNum();
	}
	
	/**
	 * @return 返回所预定的价格单位数量，该值 = 通用预定数量 * 每间房价格单位数。
	 */
	@Override
	final int getReservedItemCount()
	{
		return item.getUnit() * getReservedNum();
	}

	/**
	 * Works in steps of one unit per day, the change from one more common reservation. The test
	 * path toasts the first short date and returns false; an unselected item checks nothing and
	 * returns true. The real path reserves without checking, relying on a prior test call, and
	 * always returns true.
	 */
	@Override
	public final boolean onAddCommonReservation(boolean testOnly)
	{
		boolean ok = true;
		int reservCount = item.getUnit();
		int totalDays = getTotalDays();
		if ( testOnly )
		{
			if ( isSelected )
			{
				Calendar date = reservDate;
				for ( int day = 1 ; day <= totalDays ; day ++ )
				{
					if ( proxy.getRemainingCount(item.getItemId(), date) < reservCount )
					{
						proxy.onShowToast(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", date) + " 房间剩余数量不足");
						ok = false;
						break;
					}
					date = YcfDateUtilsEx.addDay(date, 1);
				}
			}
		}
		else 
		{
			if ( isSelected )
			{
				Calendar date = reservDate;
				for ( int day = 1 ; day <= totalDays ; day ++ )
				{
					proxy.reserv(item.getItemId(), date, reservCount);
					date = YcfDateUtilsEx.addDay(date, 1);
				}
			}
			itemView.onShowItemCount(getReservedItemCount());
		}
		return ok;
	}

	@Override
	public final void onReduceCommonReservation()
	{
		// Reverses the real add path; the shown count is refreshed even when the item is
		// unselected.
		if ( isSelected )
		{
			int reservCount = item.getUnit();
			int totalDays = getTotalDays();
			Calendar date = reservDate;
			for ( int day = 1 ; day <= totalDays ; day ++ )
			{
				proxy.unReserv(item.getItemId(), date, reservCount);
				date = YcfDateUtilsEx.addDay(date, 1);
			}
		}
		itemView.onShowItemCount(getReservedItemCount());
	}
	
	/**
	 * With the extension list empty, reservAll covers only the main stay; on a shortfall nothing
	 * is booked and the item stays unselected.
	 */
	@Override
	protected final boolean select()
	{
		boolean selected = false;
		if ( isSelected )
		{
			throw new IllegalStateException("Item is already selected!");
		}
		else if ( !extendInfoList.isEmpty() )
		{
			throw new IllegalStateException("extendInfoList is not empty when select!");
		}
		
		if ( reservAll(false) ) // 预定总房间数失败时，返回false
		{
			isSelected = true;
			itemView.onSetSelected(true);
			itemView.onShowDate(reservDate);
			if ( item.isAllowExtend() )
			{
				itemView.onShowAddExtension();
			}
			selected = true;
		}
		
		return selected;
	}
	
	@Override
	protected final void unSelect()
	{
		if ( !isSelected )
		{
			throw new IllegalStateException("Item is not selected!");
		}
		
		// Must precede removeAllExtensions: getTotalDays still counts the extensions, so their
		// days are freed too.
		unReservAll();
		if ( item.isAllowExtend() )
		{
			removeAllExtensions();
			itemView.onRemoveAllExtensions();
			itemView.onHideAddExtension();
		}
		isSelected = false;
		itemView.onSetSelected(false);
		itemView.onHideDate();
	}

	/**
	 * 该方法在Item对应View创建成功（以便可使用View提供的方法）后立即被调用。
	 */
	@Override
	public final void setCallback(IRoomItemView cb)
	{
		itemView = cb;
		itemView.onShowItem(itemSet, item);
		itemView.onShowItemCount(getReservedItemCount());
		// Sold out takes precedence, hiding the date and the add-extension control.
		if ( isSoldOut )
		{
			itemView.onSetSoldOut(true);
		}
		else 
		{
			if ( isSelected )
			{
				itemView.onSetSelected(true);
				itemView.onShowDate(reservDate);
				if ( item.isAllowExtend() )
				{
					itemView.onShowAddExtension();
				}
			}
		}
		// Runs last because the subclass hooks call itemView.
		showInitUI();
	}

	@Override
	public final boolean addExtension()
	{
		if ( !item.isAllowExtend() )
		{
			throw new IllegalStateException("Item is not allow extend,check your view implementation!");
		}
		
		final int continuousDays = item.getContinuouslyDayCount();
		final int reservCount = getReservedItemCount();
		// Each extension starts where the span before it ends. With reservDate D and 2 nights, the
		// first starts at D+2 and the second at D+4.
		Calendar nextStartDate = YcfDateUtilsEx.addDay(extendInfoList.isEmpty() ? reservDate
													: extendInfoList.getLast().startDate
													, continuousDays);
		
		Calendar date = nextStartDate;
		// A failure on any day returns false before anything is booked; a negative price counts as
		// missing.
		for ( int day = 1 ; day <= continuousDays ; day ++ )
		{
			if ( proxy.getPriceOfDay(item.getExtendPackageId(), date) < 0 )
			{
				proxy.onShowToast(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", date)
						+ " 没有价格信息");
				return false;
			}
			
			if ( proxy.getRemainingCount(item.getItemId(), date) < reservCount )
			{
				proxy.onShowToast(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", date)
								+ " 房间剩余数量不足");
				return false;
			}
			
			date = YcfDateUtilsEx.addDay(date, 1);
		}
		
		date = nextStartDate;
		String[] priceOfDays = new String[continuousDays];
		// Books the full count, adds each day's price once to the unit price and keeps its
		// formatted text for the view.
		for ( int day = 1 ; day <= continuousDays ; day ++ )
		{
			proxy.reserv(item.getItemId(), date, reservCount);
			long priceOfDay = proxy.getPriceOfDay(item.getExtendPackageId(), date);
			proxy.addUnitPrice(priceOfDay);
			priceOfDays[day - 1] = ArithUtils.fenToPriceStr(priceOfDay);
			date = YcfDateUtilsEx.addDay(date, 1);
		}
		
		ItemExtendInfo newExtensionInfo = new ItemExtendInfo(nextStartDate, continuousDays, priceOfDays);
		extendInfoList.addLast(newExtensionInfo);
		itemView.onShowNewExtension(newExtensionInfo);
		return true;
	}

	@Override
	public final void removeLastExtension()
	{
		if ( !item.isAllowExtend() )
		{
			throw new IllegalStateException("Item is not allow extend,check your view implementation!");
		}
		
		if ( extendInfoList.isEmpty() )
		{
			// 正常情况下view的实现确保该异常不会发生
			throw new IllegalStateException("extendInfoList.isEmpty()");
		}
		
		// Undoes the last addExtension: the same days, the current count and the per-day prices.
		int reservCount = getReservedItemCount();
		ItemExtendInfo extendInfo = extendInfoList.removeLast();
		Calendar date = extendInfo.startDate;
		for ( int day = 1 ; day <= extendInfo.continuouslyDays ; day ++ )
		{
			proxy.unReserv(item.getItemId(), date, reservCount);
			long priceOfDay = proxy.getPriceOfDay(item.getExtendPackageId(), date);
			proxy.reduceUnitPrice(priceOfDay);
			date = YcfDateUtilsEx.addDay(date, 1);
		}
		
		itemView.onRemoveLastExtension();
	}

	/**
	 * 初始化完成时被调用。
	 * <li>组合定价模式下，未售罄时允许选择并设置为组合模式。
	 * <li>连续定价模式下，未售罄时允许修改日期。
	 * <li>普通定价模式下，不需要任何动作。
	 */
	protected abstract void showInitUI();

	/**
	 * Describes the main stay only, using group type 1 where the extension package uses 2.
	 * Checkout is checkin plus nights, so D with 2 nights gives D+2.
	 */
	@Override
	final OrderViewInfo.OrderViewItem createOrderViewItem()
	{
		OrderViewInfo.OrderViewItem viewItem = new OrderViewInfo.OrderViewItem();
		viewItem.setName(item.getItemName());
		viewItem.setFreeBooking(false);
		viewItem.setGroupType(1);
		viewItem.setItemType(item.getItemType());
		viewItem.setItemId((int)item.getItemId());
		viewItem.setItemCount(getReservedItemCount());
		viewItem.setNightCount(item.getContinuouslyDayCount());
		viewItem.setCheckinDate(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", reservDate));
		viewItem.setCheckoutDate(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", YcfDateUtilsEx.addDay(reservDate, viewItem.getNightCount())));
		
		return viewItem;
	}

	/**
	 * 扩住房列表为空时返回null，否则返回由全部扩住房生成的套餐。
	 */
	@Override
	public final OrderViewInfo.OrderViewPackage createExtendOrderViewPackage()
	{
		OrderViewInfo.OrderViewPackage extPkg;
		if ( extendInfoList.isEmpty() )
		{
			extPkg = null;
		}
		else 
		{
			extPkg = new OrderViewInfo.OrderViewPackage();
			extPkg.setPackageId(item.getExtendPackageId());
			extPkg.setPackageCount(proxy.getCommonReservNum());
			List<OrderViewInfo.OrderViewItem> itemList = new ArrayList<OrderViewInfo.OrderViewItem>();
			extPkg.setOrderViewItems(itemList);
			OrderViewInfo.OrderViewItem viewItem = new OrderViewInfo.OrderViewItem();
			itemList.add(viewItem);
			viewItem.setName(item.getItemName());
			viewItem.setFreeBooking(false);
			viewItem.setGroupType(2);
			viewItem.setItemType(item.getItemType());
			viewItem.setItemId((int)item.getItemId());
			viewItem.setItemCount(getReservedItemCount());
			// Extensions are contiguous, so 2 nights times two extensions starting at D+2 give 4
			// nights, from D+2 to D+6.
			viewItem.setNightCount(item.getContinuouslyDayCount() * extendInfoList.size());
			Calendar startDate = extendInfoList.getFirst().startDate;
			viewItem.setCheckinDate(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", startDate));
			viewItem.setCheckoutDate(YcfDateUtilsEx.getCalendarString("yyyy-MM-dd", YcfDateUtilsEx.addDay(startDate, viewItem.getNightCount())));
			// Sums each extension day's price once, not times the count, then formats it with
			// fenToPriceStr and parses that as a Float.
			long extPrice = 0;
			for ( ItemExtendInfo extendInfo : extendInfoList )
			{
				Calendar date = extendInfo.startDate;
				for ( int day = 1 ; day <= extendInfo.continuouslyDays ; day ++ )
				{
					long priceOfDay = proxy.getPriceOfDay(item.getExtendPackageId(), date);
					extPrice += priceOfDay;
					date = YcfDateUtilsEx.addDay(date, 1);
				}
			}
			viewItem.setItemPrice(Float.valueOf(ArithUtils.fenToPriceStr(extPrice)));
		}
		return extPkg;
	}
}
