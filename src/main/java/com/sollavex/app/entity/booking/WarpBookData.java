/*
 * Builds the booking model from a package response and caches it in one shared instance.
 * createPackageInfo turns the common package and any recommended packages into package, item set
 * and item objects, and registers each in sparse arrays keyed by id. Items with the same id are
 * reused across packages and keep a single room-count map. Prices and room counts are keyed by the
 * first ten characters of each date string. addPackageInfo later merges newer dates into maps that
 * already exist, and cleanAllInfo empties the collections before a new build.
 */
package com.sollavex.app.entity.booking;

import android.support.v4.util.LongSparseArray;

import com.sollavex.app.entity.booking.view.ViewModelItemSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Holds the package, item set, item, price and room count information needed for booking.
 */
public class WarpBookData {
	
	/**
	 * Created lazily by getWrapBookDataInstance; sLock guards only that creation.
	 */
	private static WarpBookData sWrapBookData;
	
	private static Object sLock = new Object();
	
	/**
	 * Recommended packages, appended in the order the response lists them; 5 is only the initial
	 * capacity.
	 */
	public List<CProductPackageInfo> mReCommonProductPackageList = new ArrayList<CProductPackageInfo>(5);
	
	public List<ViewModelItemSet> mReCommonViewModels;
	
	/**
	 * Set only by createPackageInfo; isBookDataCreated reports whether it is present.
	 */
	public CProductPackageInfo mCommonProductPackage;
	
	public Long mMainPackageId;
		
	public LongSparseArray<CProductPackageInfo> mPackageMap = new LongSparseArray<CProductPackageInfo>(); 
	
	public LongSparseArray<CItemSet> mItemSets = new LongSparseArray<CItemSet>(); 
	
	public LongSparseArray<CItemInfo> mItems = new LongSparseArray<CItemInfo>();
		
	/**
	 * Keyed by item id, and each inner map by a ten-character date prefix; built once per item id
	 * in createItemObj and topped up by addPackageObj.
	 */
	public LongSparseArray<Map<String, PriceInfo>> mRoomCountInfo = new LongSparseArray<Map<String, PriceInfo>>();
	
	/**
	 * Keyed by package id; each value is the same map instance that createPackageObj passes to
	 * that package's setPriceInfo.
	 */
	public LongSparseArray<Map<String,PriceInfo>> mPriceInfo = new LongSparseArray<Map<String,PriceInfo>>();
	
	private WarpBookData(){}
	
	/**
	 * Leaves mCommonProductPackage and mMainPackageId set, so isBookDataCreated still returns true
	 * after this until createPackageInfo replaces them.
	 */
	public synchronized void cleanAllInfo() {
		mReCommonProductPackageList.clear();
		mPackageMap.clear();
		mItemSets.clear();
		mItems.clear();
		mRoomCountInfo.clear();
		mPriceInfo.clear();
	    if(mReCommonViewModels!=null) mReCommonViewModels.clear();
	}
	
	public boolean isBookDataCreated(){
		return (this.mCommonProductPackage != null);
	}
	
	/**
	 * Calls cleanUsedRoomCount on every dated entry of every item's room-count map, and keeps the
	 * maps and their keys in place.
	 */
	public void releaseAllRoomCount(){
		if(mRoomCountInfo != null){
			final int itemSize = mRoomCountInfo.size();
			for(int i = 0; i < itemSize ;i++){
				 final Map<String,PriceInfo> priceMap = mRoomCountInfo.valueAt(i);
				 final Set<Map.Entry<String, PriceInfo>> setEntrys =  priceMap.entrySet();
				 for(Map.Entry<String, PriceInfo> entry : setEntrys){
					 entry.getValue().cleanUsedRoomCount();
				 }
			}
		}
	}
	
	/**
	 * The outer test skips locking once the instance exists; the inner test stops two threads that
	 * both saw null from each building an instance.
	 */
	public static WarpBookData getWrapBookDataInstance() {
		if(sWrapBookData == null)
		synchronized (sLock) {
			if(sWrapBookData == null)
			    sWrapBookData = new WarpBookData();
		}
		return sWrapBookData;
	}

	/**
	 * Returns the shared item for this id and fills its fields only the first time the id is seen,
	 * so those fields come from the first package that lists it. Every call stores this package's
	 * item and series counts under the package id, replacing any earlier entry. A nonzero package
	 * type marks the item as alone and appends the package id, so the same package seen twice is
	 * appended twice.
	 */
	private CItemInfo createItemObj(ItemInfo itemInfo,
			ItemSetInfo setInfo , ProductPackageInfo pkgInfo) {
		CItemInfo result = this.mItems.get(itemInfo.getItemId());
		if(result == null){
			result = new CItemInfo();
			this.mItems.put(itemInfo.getItemId(),result);
			result.setItemId(itemInfo.getItemId());
			result.setProductName(itemInfo.getProductName());
			result.setItemName(itemInfo.getItemName());
			result.setItemType(itemInfo.getItemType());
			result.setNeedUseDate(itemInfo.isNeedUseDate());
			result.setFreeBooking(itemInfo.isFreeBooking());
			result.setNeedIdCard(itemInfo.isNeedIdCard());
			result.setNeedIdCount(itemInfo.getNeedIdCount());
		}
		ItemExInfo exInfo = new ItemExInfo(itemInfo.getItemCount(),itemInfo.getSeriesCount(),pkgInfo.getProductPackageId());
		result.getBelongPkgsInfo().put(pkgInfo.getProductPackageId(), exInfo);
		if(pkgInfo.getPackageType() != 0){
			result.setAloneItem(true);
			result.getAloneItemOfPkgIdList().add(pkgInfo.getProductPackageId());
		}
		// The room-count map is filled only when the item id is first seen; later packages listing
		// the item leave it unchanged here, and addPackageObj merges newer dates. Each date needs
		// at least ten characters or substring throws, and two dates sharing a prefix keep the
		// later entry.
		Map<String,PriceInfo> roomCounts = this.mRoomCountInfo.get(result.getItemId());
		if(roomCounts == null){
			roomCounts = new HashMap<String, PriceInfo>();
			this.mRoomCountInfo.put(result.getItemId(), roomCounts);
			List<PriceInfo> prices = itemInfo.getRoomCountInfos();
			if(prices != null){
				for(PriceInfo prInfo : prices){
					roomCounts.put(prInfo.getDate().substring(0, 10), prInfo);
				}
			}
		}
		result.setRoomCountInfos(roomCounts);
		return result;
	}
	
	/*
	 * 服务构造
	 */
	private CItemSet createItemSetObj(ItemSetInfo setInfo , ProductPackageInfo pkgInfo , CProductPackageInfo cpkginfo) {
		// A new set is built on each call; only its items are shared, through createItemObj.
		CItemSet result = new CItemSet();
		result.setPackageId(setInfo.getPackageId());
		result.setPackageItemSetId(setInfo.getPackageItemSetId());
		result.setItemSetType(setInfo.getItemSetType());
		result.setItemSumCount(setInfo.getItemSumCount());
		result.setBuyCount(setInfo.getBuyCount());
		final List<ItemInfo> itemList = setInfo.getItemList();
		final List<CItemInfo> itemMap = result.getmItemsList();
		int sumOfSeriesCount = 0;
		for (ItemInfo item : itemList) {
			CItemInfo newItemInfo = createItemObj(item, setInfo, pkgInfo);
		    // For set type 1 this sums the series counts just stored for this package, e.g. items
		    // with series counts 2 and 3 give 5.
		    if(1 == result.getItemSetType()){
		    	sumOfSeriesCount += newItemInfo.getBelongPkgsInfo().get(pkgInfo.getProductPackageId()).seriesCount;
		    }
		    // Item type 0 counts as a room and adds one to both the package's room count and this
		    // set's room item count.
		    if(item.getItemType() == 0){
		    	cpkginfo.autoIncreaseRoomCount();
		    	result.setRoomItemCount(result.getRoomItemCount() + 1);
		    }
		    itemMap.add(newItemInfo);
		}
		//系列数量
		result.setSumOfSeriesCount(sumOfSeriesCount);
		return result;
	}
	
	/*
	 * 套餐构造
	 */
	private CProductPackageInfo createPackageObj(ProductPackageInfo pkgInfo) {
		// Builds the package, its date-keyed price map and all its item sets, then registers them
		// by id, and an id seen before replaces the earlier entry. The price and item set lists
		// must be non-null.
		CProductPackageInfo result = new CProductPackageInfo();
		result.setProductPackageId(pkgInfo.getProductPackageId());
		result.setPackageName(pkgInfo.getPackageName());
		result.setMiniPrice(pkgInfo.getMiniPrice());
		result.setOuterDescription(pkgInfo.getOuterDescription());
		result.setPackageType(pkgInfo.getPackageType());
		result.setHasInvoice(pkgInfo.isHasInvoice());
		result.setReductionDescriptTemplate(pkgInfo.getReductionDescriptTemplate());
		result.setMinimumCount(pkgInfo.getMinimumCount());
		result.setInvoiceContent(pkgInfo.getInvoiceContent());
		result.setInvoiceOpenType(pkgInfo.getInvoiceOpenType());
		final List<PriceInfo> priceList = pkgInfo.getPriceInfo();
		final Map<String,PriceInfo> priceInfoMap = new HashMap<String, PriceInfo>();
		for (PriceInfo prInfo : priceList) {
			priceInfoMap.put(prInfo.getDate().substring(0, 10), prInfo);
		}
		result.setPriceInfo(priceInfoMap);
		this.mPriceInfo.put(pkgInfo.getProductPackageId(),priceInfoMap);
		final List<ItemSetInfo> itemSetList = pkgInfo.getItemSetList();
		final LongSparseArray<CItemSet> itemSetMap = result.getItemSetMap();
		for (ItemSetInfo setInfo : itemSetList) {
			CItemSet newItemSet = createItemSetObj(setInfo, pkgInfo,result);
			itemSetMap.put(setInfo.getPackageItemSetId(), newItemSet);
			this.mItemSets.put(setInfo.getPackageItemSetId(), newItemSet);
		}
		this.mPackageMap.put(result.getProductPackageId(), result);
		return result;
	}

	/*
	 * Create all info..
	 */
	public void createPackageInfo(PackageInfo packageInfo) {
		// A null response is ignored; otherwise the common package list needs at least one entry,
		// and only its first becomes the main package. Results are added to the existing
		// collections, so building again without cleanAllInfo keeps the older recommended
		// packages.
		if(packageInfo != null){
			final CProductPackageInfo cCommonPkg = createPackageObj(packageInfo.getCommonPackage().get(0));
			this.mMainPackageId = cCommonPkg.getProductPackageId();
			this.mCommonProductPackage = cCommonPkg;
			final List<ProductPackageInfo> recommendPackage = packageInfo.getRecommendPackage();
			if(recommendPackage != null){
				for (ProductPackageInfo pkgInfo : recommendPackage) {
					this.mReCommonProductPackageList.add(createPackageObj(pkgInfo));
				}
			}
		}
	}

	/*
	 * Add some packages into this container
	 */
	public void addPackageInfo(PackageInfo packageInfo) {
		// Merges dates only into the price and room-count maps that already exist for known ids
		// and builds no objects. It needs a non-null packageInfo with at least one common package.
		this.addPackageObj(packageInfo.getCommonPackage().get(0));
		final List<ProductPackageInfo> recommonPkgList = packageInfo.getRecommendPackage();
		if(recommonPkgList != null){
			for (ProductPackageInfo pkgInfo : recommonPkgList) {
				this.addPackageObj(pkgInfo);
			}
		}
	}

	/*
	 * Add some info into this container..
	 */
	private void addPackageObj(ProductPackageInfo pkgInfo) {
		// A package id missing from mPriceInfo is skipped; new dates are added and matching date
		// keys are overwritten by the incoming entry.
		final Map<String, PriceInfo> _priceMap = this.mPriceInfo.get(pkgInfo.getProductPackageId());
		if(_priceMap != null){
			final List<PriceInfo> prices_info = pkgInfo.getPriceInfo();
			if(prices_info != null && prices_info.size() > 0 ){
				for (PriceInfo pinfo : prices_info) {
					_priceMap.put(pinfo.getDate().substring(0, 10), pinfo);
				}
			}
		}
		final List<ItemSetInfo> itemSetList = pkgInfo.getItemSetList();
		if(itemSetList != null && itemSetList.size() > 0){
			for (ItemSetInfo setInfo : itemSetList) {
				final List<ItemInfo> items_list = setInfo.getItemList();
				if(items_list != null && items_list.size() > 0){
					for (ItemInfo pitem : items_list) {
						// Items that createItemObj never built have no map here, so their room
						// counts are skipped.
						final Map<String,PriceInfo> items_roomcount_info = this.mRoomCountInfo.get(pitem.getItemId());
						if(items_roomcount_info != null){
							final List<PriceInfo> item_price_infos = pitem.getRoomCountInfos();
							if(item_price_infos != null && item_price_infos.size() > 0){
								for (PriceInfo item_p_info : item_price_infos) {
									items_roomcount_info.put(item_p_info.getDate().substring(0, 10), item_p_info);
								}
							}
						}
					}
				}
			}
		}
	}
}
