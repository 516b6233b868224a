/*
 * Rebuilds a booking package from cached JSON records and indexes it by date and id.
 * productPackageInfoCreator takes the first record's first common package as the base and runs
 * preProcessingData on it, which builds the date and id maps and the room item counts. Each later
 * record is then merged in by appendProductPackageInfo. Appending reads maps that only
 * preProcessingData creates, so the base must be preprocessed first.
 */
package com.sollavex.app.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.sollavex.app.dao.CacheBookingDataDao;
import com.sollavex.app.entity.booking.BasePackageInfo;
import com.sollavex.app.entity.booking.ItemInfo;
import com.sollavex.app.entity.booking.ItemSetInfo;
import com.sollavex.app.entity.booking.PriceInfo;
import com.sollavex.app.entity.booking.ProductPackageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingCalendarDataHandler {

	

	// 按下标建立映射关系，可以提高查询效率
	public void preProcessingData(ProductPackageInfo pkgInfo) {

		int pkg_room_count = 0;
		Map<String, PriceInfo> kv_priceInfo = new HashMap<String, PriceInfo>();
		pkgInfo.setPriceInfoKv(kv_priceInfo);
		List<PriceInfo> priceInfo_list = pkgInfo.getPriceInfo();
		for (PriceInfo ec_price : priceInfo_list) {
			// Keys are the first ten characters of the date string, so a shorter date throws, and
			// two entries that share those characters collapse to one key with the later entry
			// kept.
			kv_priceInfo.put(ec_price.getDate().substring(0, 10), ec_price);
		}

		Map<Long, ItemSetInfo> itemSet_KV = new HashMap<Long, ItemSetInfo>();
		pkgInfo.setItemSetKv(itemSet_KV);
		List<ItemSetInfo> itemset_list = pkgInfo.getItemSetList();
		for (ItemSetInfo item_set : itemset_list) {

			itemSet_KV.put(item_set.getPackageItemSetId(), item_set);
			int item_set_room_count = 0;
			Map<Long, ItemInfo> item_KV = new HashMap<Long, ItemInfo>();
			item_set.setItemKv(item_KV);
			List<ItemInfo> item_list = item_set.getItemList();
			for (ItemInfo item : item_list) {
				item_KV.put(item.getItemId(), item);

				int itemType = item.getItemType();
				// Only items of type 0 are counted; for example a set with item types 0, 1, 0 gets
				// a count of 2, and the package count is the sum over all sets.
				if (itemType == 0) {
					item_set_room_count++;
				}

				Map<String, PriceInfo> kv_roomCountInfo = new HashMap<String, PriceInfo>();
				item.setRoomCountInfosKv(kv_roomCountInfo);
				List<PriceInfo> roomCountInfo_list = item.getRoomCountInfos();
				// An item without room count entries still gets an empty map, so later lookups and
				// appends on it find a map rather than null.
				if (roomCountInfo_list != null)
				for (PriceInfo ec_roomcount : roomCountInfo_list) {
					kv_roomCountInfo.put(ec_roomcount.getDate().substring(0, 10), ec_roomcount);
				}
			}
			item_set.setRoomItemCount(item_set_room_count);
			pkg_room_count += item_set_room_count;
		}
		pkgInfo.setRoomItemCount(pkg_room_count);
	}

	// 追加数据
	public void appendProductPackageInfo(ProductPackageInfo pkgInfo,
			ProductPackageInfo appendPkgInfo) {

		List<PriceInfo> appendPriceInfo_List = appendPkgInfo.getPriceInfo();
		Map<String, PriceInfo> pkgPriceKv = pkgInfo.getPriceInfoKv();
		// Appended prices overwrite base entries that have the same date key; only the map
		// changes, and the base price list is left as it was.
		for (PriceInfo ec_price_info : appendPriceInfo_List) {
			pkgPriceKv.put(ec_price_info.getDate().substring(0, 10),
					ec_price_info);
		}

		Map<Long, ItemSetInfo> itemSetKv = pkgInfo.getItemSetKv();

		List<ItemSetInfo> itemSet_List = appendPkgInfo.getItemSetList();
		for (ItemSetInfo ec_itemset : itemSet_List) {
			ItemSetInfo itemSetInfo = itemSetKv.get(ec_itemset
					.getPackageItemSetId());

			// Item sets and items missing from the base package are skipped, so appending never
			// adds new sets or items, only room count entries for ones already indexed.
			if (null != itemSetInfo) {

				List<ItemInfo> item_List = ec_itemset.getItemList();
				Map<Long, ItemInfo> itemKV = itemSetInfo.getItemKv();

				for (ItemInfo ec_itemInfo : item_List) {
					ItemInfo target_item = itemKV.get(ec_itemInfo.getItemId());

					if (null != target_item) {
						List<PriceInfo> appd_roomCount_list = ec_itemInfo
								.getRoomCountInfos();
						Map<String, PriceInfo> target_room_kv = target_item
								.getRoomCountInfosKv();
						if (appd_roomCount_list != null)
						for (PriceInfo ec_pf : appd_roomCount_list) {
							target_room_kv.put(ec_pf.getDate().substring(0, 10),
									ec_pf);
						}

					}
				}
			}
		}
	}

	public ProductPackageInfo productPackageInfoCreator(Context ctx) {

		CacheBookingDataDao cbDao = new CacheBookingDataDao(ctx);
		List<String> data_list = cbDao.queryCacheList(-1);
		int size = data_list.size();
		Gson gson = new Gson();
		ProductPackageInfo result = null;
		for (int i = 0; i < size; i++) {
			String json_data = data_list.get(i);

			try {
				JSONObject obj = new JSONObject(json_data);
				BasePackageInfo packageInfo = gson.fromJson(
						obj.getString("data"), BasePackageInfo.class);

				// The first record that parses becomes the base; a JSONException only skips its
				// record, so the result stays null when the list is empty or every record fails
				// that way.
				if (result == null) {
					result = packageInfo
							.getCommonPackage().get(0);
					preProcessingData(result);
				} else {
					appendProductPackageInfo(result,
							packageInfo.getCommonPackage()
									.get(0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

}
