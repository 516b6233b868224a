/*
 * Non-combo variant where the user picks a quantity: reservNum starts at 1, clickPlus and
 * clickMinus move it, and the item count is item.getUnit() × reservNum. Each change is checked
 * against the proxy's price and remaining stock for the chosen date. The view's count and price
 * are then refreshed and the proxy is notified. Prices come from proxy.getPriceOfDay and are shown
 * with ArithUtils.fenToPriceStr; with no date, the item's package price is shown with a "起"
 * suffix.
 */
package com.sollavex.app.booking.presenter;

import com.sollavex.app.booking.view.ITicketItemView;
import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;
import com.sollavex.utils.ArithUtils;

import java.util.Calendar;

/**
 * 非Combo模式RackTicket项目预订逻辑处理Presenter
 * 
 */
final class RecmdTicketItemPresenterNormal extends RecmdTicketItemPresenter {
	RecmdTicketItemPresenterNormal(IItemPresenterProxy proxy, ItemSet itemSet, Item item) {
		super(proxy, itemSet, item);
	}
	
	/**
	 * Day price times quantity, for example 12800 × 2 = 25600, formatted by fenToPriceStr; it is 0
	 * while isReserved() is false.
	 */
	private final long getCurPrice() {
		long price = 0;
		if (isReserved()) {
			long priceOfDay = proxy.getPriceOfDay(item.getPackageId(), reservDate);
			price = priceOfDay * reservNum;
		}
		
		return price;
	}
	
	@Override
	final int getReservedNum() {
		return reservNum;
	}
	
	@Override
	final int getReservedItemCount() {
		return item.getUnit() * reservNum;
	}

	@Override
	protected final boolean select() {
		// 已选定则不能再次选定
		if (isSelected) {
			throw new IllegalStateException("Item is alreay selected!");
		}
		
		// 设置预定状态
		isSelected = true;
		
		// 刷新视图显示
		// 1. 更改选中状态
		// 2. 显示预定详细信息
		itemView.onSetSelected(true);
		itemView.onShowDate(null);
		itemView.onShowExtensionBar();
		itemView.onShowExtensionCount(getReservedItemCount());
		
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
			// The quantity returns to 1 together with clearing the date.
			reservNum = 1;
			reservDate = null;
		}
		isSelected = false;
		
		// 刷新视图显示
		// 1. 更改选中状态
		// 2. 隐藏预定详细信息
		itemView.onSetSelected(false);
		itemView.onHideDate();
		itemView.onHideExtensionBar();
		itemView.onShowPrice(ArithUtils.priceToStr(item.getPkgPrice()) + "起");
	}

	@Override
	public final boolean clickPlus() {
		boolean changed = false;
		if (reservDate == null) {
			proxy.onShowToast("请先选择日期！");
		} else {
			long price = proxy.getPriceOfDay(item.getPackageId(), reservDate);
			if (price < 0) {
				// 选定日期没有价格信息
				proxy.onShowToast("当前日期没有价格信息！");
			} else {
				// 选定日期存在价格信息
				// 继续检查库存
				int moreReservCount = getReservedItemCount() + item.getUnit();
				if (proxy.getRemainingCount(item.getItemId(), reservDate) < moreReservCount) {
					// 库存不足
					proxy.onShowToast("当前日期剩余数量不足！");
				} else {
					// 预定数量加一
					reservNum += 1;
					itemView.onShowExtensionCount(getReservedItemCount());
					itemView.onShowPrice(ArithUtils.fenToPriceStr(getCurPrice()));
					
					proxy.onItemReservNumChanged();
					
					changed = true;
				}
			}
		}
		
		return changed;
	}

	@Override
	public final boolean clickMinus() {
		boolean retval = true;
		// The floor is 1: at 1 nothing changes and false is returned; going down needs no date or
		// stock check.
		if (reservNum <= 1) {
			// 当前预定数量已经是1，不需要改变
			retval = false;
		} else {
			// 当前预定数量为1以上，可以减小
			reservNum -= 1;
			itemView.onShowExtensionCount(getReservedItemCount());
			itemView.onShowPrice(ArithUtils.fenToPriceStr(getCurPrice()));
			
			proxy.onItemReservNumChanged();
		}
		
		return retval;
	}
	
	@Override
	public final boolean changeDate(Calendar newDate) {
		boolean changed = false;
		
		if (reservDate == null || reservDate.compareTo(newDate) != 0) {
			long price = proxy.getPriceOfDay(item.getPackageId(), newDate);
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
					itemView.onShowPrice(ArithUtils.fenToPriceStr(getCurPrice()));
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
		
		// 按当前选定状态及预定日期刷新视图
		itemView.onShowItem(itemSet, item);
		itemView.onSetAllowChangeDate(true);
		itemView.onSetAllowSelect(true);
		itemView.onSetSelected(isSelected);
		if (isSelected) {
			itemView.onShowExtensionBar();
			itemView.onShowExtensionCount(getReservedItemCount());
			// A selected item without a date shows the starting package price, the same text that
			// unSelect and the unselected branch show.
			if (reservDate != null) {
				itemView.onShowDate(reservDate);
				itemView.onShowPrice(ArithUtils.fenToPriceStr(getCurPrice()));
			} else {
				itemView.onShowDate(null);
				itemView.onShowPrice(ArithUtils.priceToStr(item.getPkgPrice()) + "起");
			}
		} else {
			itemView.onShowPrice(ArithUtils.priceToStr(item.getPkgPrice()) + "起");
		}
	}
}
