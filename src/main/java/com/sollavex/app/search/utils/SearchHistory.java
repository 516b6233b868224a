/*
 * Keeps up to six recent search entries in a TinyDB store named SearchHistory. Titles are stored
 * newest first under history_title_0 to history_title_5. Each entry's fields are stored under keys
 * made from its display title plus a suffix, so the title serves as both list entry and record
 * key. saveHistory updates the list and the record together, loadHistory rebuilds Items in list
 * order, and clear removes both.
 */
package com.sollavex.app.search.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sollavex.app.db.TinyDB;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class SearchHistory
{

	private static final int MAX_HISTORY_COUNT = 6;
	private static final String TAG = "SearchHistory";
	/**
	 * Entries with equal titles share one set of keys, so saving one overwrites the other.
	 */
	private final TinyDB db;

	public SearchHistory(Context ctx)
	{
		db = new TinyDB(ctx.getApplicationContext(), TAG);
	}

	private static String getDirectTypeKey(String baseKey)
	{
		return baseKey + "_direct";
	}

	private static String getProductIdKey(String baseKey)
	{
		return baseKey + "_productid";
	}

	private static String getLinkedIdKey(String baseKey)
	{
		return baseKey + "_linkid";
	}

	private static String getThemeIdKey(String baseKey)
	{
		return baseKey + "_themeid";
	}

	private static String getDisplayTitleKey(String baseKey)
	{
		return baseKey + "_displaytitle";
	}

	private static String getSearchKey(String baseKey)
	{
		return baseKey + "_searchKey";
	}

	private static String getIdentityKey(String baseKey)
	{
		return baseKey + "_identity";
	}

	private static String getCatIdKey(String baseKey)
	{
		return baseKey + "_catid";
	}

	/**
	 * Must remove the same suffixes that saveItem writes, or evicted entries leave stale fields
	 * behind.
	 */
	private void removeItem(String itemBaseKey)
	{
		db.remove(getDirectTypeKey(itemBaseKey));
		db.remove(getProductIdKey(itemBaseKey));
		db.remove(getLinkedIdKey(itemBaseKey));
		db.remove(getThemeIdKey(itemBaseKey));
		db.remove(getDisplayTitleKey(itemBaseKey));
		db.remove(getSearchKey(itemBaseKey));
		db.remove(getIdentityKey(itemBaseKey));
		db.remove(getCatIdKey(itemBaseKey));
	}

	private void saveItem(Item item)
	{
		// 先根据标题构造每一项record的key
		String itemBaseKey = item.displayTitle;

		db.putInt(getDirectTypeKey(itemBaseKey), item.direct);
		db.putLong(getProductIdKey(itemBaseKey), item.productId);
		db.putLong(getLinkedIdKey(itemBaseKey), item.linkId);
		db.putLong(getThemeIdKey(itemBaseKey), item.themeId);
		db.putString(getDisplayTitleKey(itemBaseKey), item.displayTitle);
		db.putString(getSearchKey(itemBaseKey), item.searchKey);
		db.putString(getIdentityKey(itemBaseKey), item.identity);
		db.putInt(getCatIdKey(itemBaseKey), item.catId);
	}

	private Item loadItem(String title)
	{
		String itemBaseKey = title;

		Item item = new Item();
		// direct and catId fall back to the Item default of 0 when absent.
		item.direct = db.getInt(getDirectTypeKey(itemBaseKey), item.direct);
		item.productId = db.getLong(getProductIdKey(itemBaseKey));
		item.linkId = db.getLong(getLinkedIdKey(itemBaseKey));
		item.themeId = db.getLong(getThemeIdKey(itemBaseKey));
		item.displayTitle = db.getString(getDisplayTitleKey(itemBaseKey));
		item.searchKey = db.getString(getSearchKey(itemBaseKey));
		item.identity = db.getString(getIdentityKey(itemBaseKey));
		item.catId = db.getInt(getCatIdKey(itemBaseKey), item.catId);

		return item;
	}

	private static String getHistoryTitleKey(int index)
	{
		return "history_title_" + index;
	}

	private void saveHistoryTitleList(List<String> titles)
	{
		// 先删除
		int i;
		// All six slots are wiped first, so a shorter list leaves no stale titles behind.
		for (i = 0; i < MAX_HISTORY_COUNT; i++)
		{
			db.remove(getHistoryTitleKey(i));
		}

		// 再重写
		if (titles != null)
		{
			for (i = 0; i < titles.size(); i++)
			{
				db.putString(getHistoryTitleKey(i), titles.get(i));
			}
		}
	}

	private LinkedList<String> getHistoryTitleList()
	{
		LinkedList<String> titles = new LinkedList<String>();
		for (int i = 0; i < MAX_HISTORY_COUNT; i++)
		{
			String value = db.getString(getHistoryTitleKey(i));
			// Reading stops at the first empty slot, so slots must be filled without gaps from 0.
			// An empty title would hide every entry after it.
			if (TextUtils.isEmpty(value))
			{
				break;
			}
			else
			{
				titles.add(value);
			}
		}
		return titles;
	}

	public void saveHistory(Item item)
	{
		LinkedList<String> titles = getHistoryTitleList();

		// An existing title keeps its place in the list, and only its fields are rewritten below.
		// Example: with A to F saved, saving C again leaves the order A to F unchanged.
		boolean found = false;
		for (String title : titles)
		{
			if (title.equals(item.displayTitle))
			{
				found = true;
				break;
			}
		}
		if (!found)
		{
			// A full list drops its last, oldest entry together with its fields. Saving G onto
			// [A..F] gives [G, A, B, C, D, E] and deletes F.
			if (titles.size() >= MAX_HISTORY_COUNT)
			{
				String firstTitle = titles.removeLast();
				removeItem(firstTitle);
			}
			titles.addFirst(item.displayTitle);

			saveHistoryTitleList(titles);
		}

		// Fields are written on every save, whether the entry is new or repeated.
		saveItem(item);
	}

	/**
	 * 返回新建的历史记录列表，调用方的增删不影响已保存的记录
	 */
	public ArrayList<Item> loadHistory()
	{
		LinkedList<String> titles = getHistoryTitleList();

		ArrayList<Item> items = new ArrayList<Item>(titles.size());
		for (String title : titles)
		{
			items.add(loadItem(title));
		}

		return items;
	}

	/**
	 * Fields are removed first, while the titles needed to build their keys are still stored.
	 */
	public void clear()
	{
		LinkedList<String> titles = getHistoryTitleList();
		for (String title : titles)
		{
			removeItem(title);
		}
		saveHistoryTitleList(null);
	}

	public static class Item
	{
		/**
		 * 0 marks a keyword search entry and 1 a direct product entry, as the two factories set
		 * them.
		 */
		public int direct;
		public long productId;
		public long linkId;
		public long themeId;
		public String displayTitle;
		public String searchKey;
		public String identity;
		public int catId;

		/**
		 * Returns null when title or key is empty, which keeps empty titles out of the list.
		 */
		public static Item createSearchHistory(String title, String key, int catId)
		{
			Item item = null;
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(key))
			{
				item = new Item();
				item.direct = 0;
				item.displayTitle = title;
				item.searchKey = key;
				item.catId = catId;
			}
			return item;
		}

		/**
		 * Returns null when title or identity is empty; searchKey and catId stay unset.
		 */
		public static Item createProductHistory(String title, long productId, long linkId, String identity)
		{
			Item item = null;
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(identity))
			{
				item = new Item();
				item.direct = 1;
				item.displayTitle = title;
				item.productId = productId;
				item.linkId = linkId;
				item.identity = identity;
			}
			return item;
		}
	}

}
