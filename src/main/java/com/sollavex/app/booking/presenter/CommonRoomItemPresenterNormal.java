/*
 * Normal pricing books the whole stay and selects the item on construction, or marks it sold out;
 * nothing here changes it later, since the UI hook and both click handlers do nothing.
 */
package com.sollavex.app.booking.presenter;

import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemSet;

import java.util.Calendar;

/**
 * 普通价格模型。
 */
final class CommonRoomItemPresenterNormal extends CommonRoomItemPresenter
{

	CommonRoomItemPresenterNormal(IItemPresenterProxy proxy,ItemSet itemSet,Item item,Calendar date)
	{
		super(proxy,itemSet,item,date);
		if ( reservAll(false) )
		{
			this.isSelected = true;
		}
		else  
		{
			isSoldOut = true;
		}
	}

	@Override
	protected void showInitUI()
	{
		//不需要任何动作
	}

	@Override
	public void clickItem()
	{
	}

	@Override
	public void clickDate()
	{
	}
}
