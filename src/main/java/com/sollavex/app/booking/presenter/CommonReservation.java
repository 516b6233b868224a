package com.sollavex.app.booking.presenter;

import com.sollavex.model.entity.booking.OrderViewInfo;

/**
 * 通用预定接口
 */
interface CommonReservation
{
	/**
	 * 当通用预定数量增加时被调用。
	 * 
	 * @param testOnly
	 *            如果为true表示只检查是否可以增加，不实际改变预定。<br>
	 *            如果为false表示真的增加预定。
	 * @return 增加成功返回true；增加失败返回false。
	 */
	public boolean onAddCommonReservation(boolean testOnly);
	
	/**
	 * 当通用预定数量减少时被调用。
	 */
	public void onReduceCommonReservation();
	
	/**
	 * 创建OrderViewPackage对象，该对象表示对当前Item追加的套餐。
	 * 
	 * @return 如果该Item有已添加的扩住房，则返回新建的套餐；
	 * 	       否则返回null。
	 */
	public OrderViewInfo.OrderViewPackage createExtendOrderViewPackage();
}
