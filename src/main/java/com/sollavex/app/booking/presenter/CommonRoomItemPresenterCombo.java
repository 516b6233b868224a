/*
 * Combo pricing only tests stock on construction, marking the item sold out on a shortfall and
 * leaving it unselected. Unless the item is sold out, the view is set selectable and in combo
 * mode; clicks go to handleClickItem, and date clicks are ignored.
 */
package com.sollavex.app.booking.presenter;

import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;

import java.util.Calendar;

/**
 * 组合定价模型。
 */
final class CommonRoomItemPresenterCombo extends CommonRoomItemPresenter 
{
	/**
	 * 创建实例。
	 * 
	 * @param proxy
	 * @param itemSet
	 * @param item
	 * @param date
	 */
	CommonRoomItemPresenterCombo(IItemPresenterProxy proxy,ItemSet itemSet,Item item,Calendar date)
	{
		super(proxy,itemSet,item,date);
		if ( !reservAll(true) )
		{
			isSoldOut = true;
		}
	}

	@Override
	protected void showInitUI()
	{
		if ( !isSoldOut )
		{
			itemView.onSetAllowSelect(true);
			itemView.onSetCombo(true);
		}
	}

	@Override
	public void clickItem()
	{
		handleClickItem();
	}

	@Override
	public void clickDate()
	{
	}
}
