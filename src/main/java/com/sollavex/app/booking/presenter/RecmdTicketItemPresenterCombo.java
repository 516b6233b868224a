/*
 * Combo variant: the item is always reserved as one choice worth item.getUnit() items, so plus and
 * minus throw, and only the selection and the date can change. changeDate accepts a new date only
 * when the proxy reports a price and enough remaining stock for that unit count. It then updates
 * the view and notifies the proxy.
 */
package com.sollavex.app.booking.presenter;

import com.sollavex.app.booking.view.ITicketItemView;
import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;

import java.util.Calendar;

/**
 * Combo模式RackTicket项目预订逻辑处理Presenter
 * 
 */
final class RecmdTicketItemPresenterCombo extends RecmdTicketItemPresenter {
	RecmdTicketItemPresenterCombo(IItemPresenterProxy proxy, ItemSet itemSet, Item item) {
		super(proxy, itemSet, item);
	}
	
	@Override
	final int getReservedNum() {
		return 1;
	}
	
	@Override
	final int getReservedItemCount() {
		return item.getUnit();
	}

	@Override
	protected final boolean select() {
		// 已选定则不能再次选定
		if (isSelected) {
			// Selection is a strict toggle: select on a selected item, or unSelect on an
			// unselected one, throws instead of being ignored, so callers must check isSelected
			// first.
			throw new IllegalStateException("Item is alreay selected!");
		}
		
		// 设置预定状态
		isSelected = true;
		
		// 刷新视图显示
		// 1. 更改选中状态
		// 2. 显示预定详细信息
		itemView.onSetSelected(true);
		itemView.onShowDate(null);
		
		return true;
	}

	@Override
	protected final void unSelect() {
		// 没预定不能改变选定状态
		if (!isSelected) {
			throw new IllegalStateException("Item is not selected!");
		}
		
		// 设置预定状态
		if (reservDate != null) {
			reservDate = null;
		}
		isSelected = false;
		
		// 刷新视图显示
		// 1. 更改选中状态
		// 2. 隐藏预定详细信息
		itemView.onSetSelected(false);
		itemView.onHideDate();
	}

	@Override
	public final boolean clickPlus() {
		// 该类Presenter不处理本操作
		throw new IllegalStateException("not support!!");
	}

	@Override
	public final boolean clickMinus() {
		// 该类Presenter不处理本操作
		throw new IllegalStateException("not support!!");
	}
	
	@Override
	public final boolean changeDate(Calendar newDate) {
		boolean changed = false;
		
		// Picking the current date again does nothing and returns false.
		if (reservDate == null || reservDate.compareTo(newDate) != 0) {
			long price = proxy.getPriceOfDay(item.getPackageId(), newDate);
			// A negative price from the proxy means the day has no price; a shortage is refused
			// too, for example unit 2 with 1 remaining, and both cases leave reservDate unchanged.
			if (price < 0) {
				// 选定日期没有价格信息
				proxy.onShowToast("所选日期没有价格信息！");
			} else {
				// 选定日期存在价格信息
				// 继续检查库存
				int reservCount = getReservedItemCount();
				if (proxy.getRemainingCount(item.getItemId(), newDate) < reservCount) {
					// 库存不足
					proxy.onShowToast("所选日期剩余数量不足！");
				} else {
					reservDate = newDate;
					itemView.onShowDate(newDate);
					proxy.onItemReservDateChanged();
					changed = true;
				}
			}
		}
		
		return changed;
	}

	@Override
	public final void setCallback(ITicketItemView callback) {
		itemView = callback;
		
		// Replays the current state into the new view, so a recreated view shows the same
		// selection and date.
		itemView.onShowItem(itemSet, item);
		itemView.onShowItemCount(getReservedItemCount());
		itemView.onSetCombo(true);
		itemView.onSetAllowChangeDate(true);
		itemView.onSetAllowSelect(true);
		itemView.onSetSelected(isSelected);
		if (isSelected) {
			itemView.onShowDate(reservDate);
		}
	}	
}
