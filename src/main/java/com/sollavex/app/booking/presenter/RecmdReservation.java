package com.sollavex.app.booking.presenter;

/**
 * save takes a snapshot, load restores it, and isModified compares the current state with that
 * snapshot.
 */
interface RecmdReservation {
	/**
	 * 保存预定状态(异常反馈之用)
	 */
	void save();
	
	/**
	 * 读取保存的预定状态(异常反馈之用)
	 */
	void load();
	
	/**
	 * 是否有保存的预定状态(异常反馈之用)
	 * @return true - 有保存的预定状态; false - 无保存的预定状态
	 */
	boolean isReservedBackup();
	
	/**
	 * 取消保存的预定(异常反馈之用)
	 */
	void unReservBackup();
	
	/**
	 * 预定
	 */
	void reserv();
	
	/**
	 * 预定状态是否有更改
	 * @return true - 预定状态有更改; false - 预定状态无更改
	 */
	boolean isModified();
}
