/*
 * Holds a resort's room and price data: the resort id and name, the room list, group-buy link and
 * category ids, the default room package id, product type, cancel policy, feature flags and extra
 * set items. addPriceData merges another batch of RoomInfo into rooms by matching room package
 * ids, so a room found in both lists becomes one entry holding both sets of prices.
 */
package com.sollavex.app.entity;

import java.io.Serializable;
import java.util.List;

public class RoomPriceData implements Serializable {

	/**
	 * A fixed id of 1. Changing it makes data serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	// {"ResortId":5,"Rooms":[{"Area":"61-63","BedType":"大床/双床","BroadbandType":"收费","IsCtripRoom":false,
	// "Prices":[{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":327,"Price":168,"RemainCount":6,"RoomId":2,"TuanPrice":120,"ValidDate":"2013-01-12"},
	// {"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":271,"Price":144.5,"RemainCount":6,"RoomId":2,"TuanPrice":105,"ValidDate":"2013-01-13"},{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":253,"Price":162.5,"RemainCount":6,"RoomId":2,"TuanPrice":125,"ValidDate":"2013-01-14"},{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":377,"Price":372.5,"RemainCount":6,"RoomId":2,"TuanPrice":366,"ValidDate":"2013-01-15"},{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":377,"Price":362.5,"RemainCount":6,"RoomId":2,"TuanPrice":362,"ValidDate":"2013-01-16"},{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":939,"Price":586.5,"RemainCount":6,"RoomId":2,"TuanPrice":583,"ValidDate":"2013-01-17"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":236.5,"Price":128,"RemainCount":6,"RoomId":2,"TuanPrice":97.35,"ValidDate":"2013-02-18"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":-38,"LivedayId":3,"LivedayPrice":231.5,"Price":112,"RemainCount":6,"RoomId":2,"TuanPrice":89.25,"ValidDate":"2013-02-19"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":-40,"LivedayId":3,"LivedayPrice":233,"Price":114,"RemainCount":6,"RoomId":2,"TuanPrice":90.25,"ValidDate":"2013-02-20"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":-40,"LivedayId":3,"LivedayPrice":233,"Price":114,"RemainCount":6,"RoomId":2,"TuanPrice":91.2,"ValidDate":"2013-02-21"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":-40,"LivedayId":3,"LivedayPrice":238,"Price":119,"RemainCount":6,"RoomId":2,"TuanPrice":95.2,"ValidDate":"2013-02-16"}],"RoomId":2,"RoomName":"商务豪华海景房","TuangouLinkId":10,"TuanResortCategoryId":2,"TuanResortId":5}],"TuangouLinkId":10,"TuanResortId":5}

	// {"ResortId":21,"Rooms":[{"Area":"29-34","BedType":"大床/双床","BroadbandType":"免费","IsCtripRoom":true,"Prices":[{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":327,"Price":168,"RemainCount":6,"RoomId":7,"TuanPrice":120,"ValidDate":"2013-01-12"},{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":271,"Price":144.5,"RemainCount":6,"RoomId":7,"TuanPrice":105,"ValidDate":"2013-01-13"},{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":253,"Price":168.5,"RemainCount":6,"RoomId":7,"TuanPrice":130,"ValidDate":"2013-01-14"},{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":377,"Price":377,"RemainCount":6,"RoomId":7,"TuanPrice":371,"ValidDate":"2013-01-15"},{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":377,"Price":377,"RemainCount":6,"RoomId":7,"TuanPrice":367,"ValidDate":"2013-01-16"},{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":939,"Price":705.5,"RemainCount":6,"RoomId":7,"TuanPrice":693,"ValidDate":"2013-02-17"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":236.5,"Price":128,"RemainCount":6,"RoomId":7,"TuanPrice":115.35,"ValidDate":"2013-02-18"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":231.5,"Price":112,"RemainCount":6,"RoomId":7,"TuanPrice":100.95,"ValidDate":"2013-02-19"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":233,"Price":114,"RemainCount":6,"RoomId":7,"TuanPrice":101.7,"ValidDate":"2013-02-20"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":233,"Price":214,"RemainCount":6,"RoomId":7,"TuanPrice":102.75,"ValidDate":"2013-02-21"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":238,"Price":119,"RemainCount":6,"RoomId":7,"TuanPrice":107.1,"ValidDate":"2013-02-16"}],"RoomCategoryName":"商务海景房","RoomCategoryType":1,"RoomId":7,"RoomItems":null,"RoomName":"商务海景房","RoomType":{"RoomTypeList":[]}},{"Area":"61-63","BedType":"大床/双床","BroadbandType":"免费","IsCtripRoom":true,"Prices":[{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":347,"Price":168,"RemainCount":6,"RoomId":6,"TuanPrice":128,"ValidDate":"2013-01-12"},{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":271,"Price":154.5,"RemainCount":6,"RoomId":6,"TuanPrice":112,"ValidDate":"2013-01-13"},{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":253,"Price":172.5,"RemainCount":6,"RoomId":6,"TuanPrice":134,"ValidDate":"2013-01-14"},{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":377,"Price":392.5,"RemainCount":6,"RoomId":6,"TuanPrice":386,"ValidDate":"2013-01-15"},{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":377,"Price":382.5,"RemainCount":6,"RoomId":6,"TuanPrice":382,"ValidDate":"2013-01-16"},{"DinerCount":2,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":939,"Price":616.5,"RemainCount":6,"RoomId":6,"TuanPrice":633,"ValidDate":"2013-02-17"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":236.5,"Price":118,"RemainCount":6,"RoomId":6,"TuanPrice":105.35,"ValidDate":"2013-02-18"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":231.5,"Price":712,"RemainCount":6,"RoomId":6,"TuanPrice":110.95,"ValidDate":"2013-02-19"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":233,"Price":134,"RemainCount":6,"RoomId":6,"TuanPrice":111.7,"ValidDate":"2013-02-20"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":233,"Price":311,"RemainCount":6,"RoomId":6,"TuanPrice":112.75,"ValidDate":"2013-02-21"},{"DinerCount":1,"IsCoupon":false,"LivedayDiffPrice":0,"LivedayId":3,"LivedayPrice":238,"Price":128,"RemainCount":6,"RoomId":6,"TuanPrice":117.1,"ValidDate":"2013-02-16"}],"RoomCategoryName":"商务总统房","RoomCategoryType":1,"RoomId":6,"RoomItems":null,"RoomName":"商务总统房","RoomType":{"RoomTypeList":[]}}],"TuangouLinkId":18,"TuanResortId":21}

	private long resortid;

	/**
	 * Target of addPriceData, which appends in place both to this list and to the price lists of
	 * its entries. It must hold a mutable list before that call.
	 */
	private List<RoomInfo> rooms;

	private String name;

	private long TuangouLinkId;

	private long TuanResortCategoryId;

	private long defaultRoomPackageId;

	private String productType;
	
	private String cancelPolicy;// 退订政策

	private boolean hasCoupon;// 是否有优惠券

	private boolean isNeedPsw;// 是否需要口令
	
	private boolean isTicket;
	
	private boolean isGroupbuy;// 是否是团购
	
	/**
	 * Null until setAdditionalSetItems is called; nothing in this class fills it.
	 */
	private List<SetItemInfo> additionalSetItems;

	public long getDefaultRoomPackageId() {
		return defaultRoomPackageId;
	}

	public void setDefaultRoomPackageId(long defaultRoomPackageId) {
		this.defaultRoomPackageId = defaultRoomPackageId;
	}

	public long getResortid() {
		return resortid;
	}

	public void setResortid(long resortid) {
		this.resortid = resortid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public List<RoomInfo> getRooms() {
		return rooms;
	}

	public void setRooms(List<RoomInfo> rooms) {
		this.rooms = rooms;
	}

	public boolean isHasCoupon() {
		return hasCoupon;
	}

	public void setHasCoupon(boolean hasCoupon) {
		this.hasCoupon = hasCoupon;
	}
	
	public boolean isGroupbuy() {
		return isGroupbuy;
	}

	public void setGroupbuy(boolean isGroupbuy) {
		this.isGroupbuy = isGroupbuy;
	}
	
	public boolean isTicket() {
		return isTicket;
	}

	public void setTicket(boolean isTicket) {
		this.isTicket = isTicket;
	}

	public long getTuangouLinkId() {
		return TuangouLinkId;
	}

	public void setTuangouLinkId(long tuangouLinkId) {
		TuangouLinkId = tuangouLinkId;
	}

	public long getTuanResortCategoryId() {
		return TuanResortCategoryId;
	}

	public void setTuanResortCategoryId(long tuanResortCategoryId) {
		TuanResortCategoryId = tuanResortCategoryId;
	}

	public boolean isNeedPsw() {
		return isNeedPsw;
	}

	public void setNeedPsw(boolean isNeedPsw) {
		this.isNeedPsw = isNeedPsw;
	}
	
	//一些附加服务项
	public List<SetItemInfo> getAdditionalSetItems() {
		return additionalSetItems;
	}

	public void setAdditionalSetItems(List<SetItemInfo> additionalSetItems) {
		this.additionalSetItems = additionalSetItems;
	}
	
	
	/**
	 * 添加room的priceinfo 到priceinfolist
	 * @param roosinfolist
	 */
	public void addPriceData(List<RoomInfo> roosinfolist)
	{
		
		// Both lists must be non-null. An empty incoming list leaves rooms unchanged.
		int roomlistsize = roosinfolist.size();		
		
		List<RoomInfo> theroomsinfo = this.getRooms();
		// The size is read once before the loop, so rooms appended by this call are not searched
		// again. Two incoming rooms with the same package id that are both absent here are added
		// as two separate entries.
		int theroomsinfosize = theroomsinfo.size();
		
		for(int i=0;i<roomlistsize;i++)
		{
			RoomInfo targetroominfo = roosinfolist.get(i);			
			boolean isexist = false;
			for(int j=0;j<theroomsinfosize;j++)
			{
				RoomInfo theroom = theroomsinfo.get(j);
				// Rooms match on getRoomPackageId alone. With existing package ids [A, B] and
				// incoming [B, C], the incoming B prices are appended to the existing B room and C
				// is added, giving [A, B, C]. The matched room's price list must be mutable.
				// Prices are appended without removing duplicates or reordering, and the incoming
				// B object itself is not kept.
				if(theroom.getRoomPackageId()==targetroominfo.getRoomPackageId())
				{
					///////追加 priceinfo
					theroom.getPrices().addAll(targetroominfo.getPrices());
					isexist = true;
					// Stops at the first match, so if rooms already holds two entries with one
					// package id, only the earlier one receives the prices.
					break;
				}
			}
			
			///////////////如果找不到room,直接添加room
			if(!isexist)
			{
				// The incoming RoomInfo object itself is added, not a copy, so later changes to it
				// also show up in rooms.
				this.getRooms().add(targetroominfo);
			}
		}		
	}

	/**
	 * Returns the stored cancel policy text unchanged; it is null until set.
	 */
	public String getCancelPolicy() {
		return cancelPolicy;
	}

	public void setCancelPolicy(String cancelPolicy) {
		this.cancelPolicy = cancelPolicy;
	}
}
