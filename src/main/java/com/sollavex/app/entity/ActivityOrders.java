/*
 * Wraps a list of activity orders together with Count. Count is a separately stored total and is
 * never derived from the list's size.
 */
package com.sollavex.app.entity;

import java.io.Serializable;
import java.util.List;

public class ActivityOrders implements Serializable {
	
	private List<ActivityOrderInfo>ActivityOrders;
	
	private long Count;

	public List<ActivityOrderInfo> getActivityOrders() {
		return ActivityOrders;
	}

	public void setActivityOrders(List<ActivityOrderInfo> activityOrders) {
		ActivityOrders = activityOrders;
	}

	public long getCount() {
		return Count;
	}

	public void setCount(long count) {
		Count = count;
	}

}
