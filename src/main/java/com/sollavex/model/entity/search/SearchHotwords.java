/*
 * Data holder for one group of hot search words: a GN category with id and name, a list of Item
 * entries, and a flag marking the last page. Fields are only read here; apart from Item.setHotword
 * nothing in the class writes them.
 */
package com.sollavex.model.entity.search;

import java.util.List;

/**
 * 搜索热词集合
 */
public final class SearchHotwords {

	/**
	 * 分组类别
	 */
	public static final class GN {
		/** 分类id */
		private long categoryid;
		/** 分类名称 */
		private String categoryName;
		public long getCategoryid() {
			return categoryid;
		}
		public String getCategoryName() {
			return categoryName;
		}
	}

	/**
	 * One hot word and the ids attached to it; unset long ids read as 0, and wordid has no getter.
	 */
	public static final class Item {

		/** 热词 */
		private String hotword;

		/** 热词id */
		private long wordid;

		/** linkid */
		private long linkid;

		/** 产品id */
		private long productid;

		/** 专题id */
		private long topicid;

		private int direct;

		public void setHotword(String hotword) {
			this.hotword = hotword;
		}

		public String getHotword() {
			return this.hotword;
		}

		public long getLinkid() {
			return linkid;
		}

		public long getProductid() {
			return productid;
		}

		public long getTopicid() {
			return topicid;
		}

		public int getDirect() {
			return direct;
		}
	}

	private GN groupName;
	private boolean isLastPage;
	private List<Item> itemList;

	public GN getGroupName() {
		return groupName;
	}

	public List<Item> getItemList() {
		return itemList;
	}
	
	/**判断是否是最后一页*/
	public boolean isLastPage() {
		return isLastPage;
	}
}
