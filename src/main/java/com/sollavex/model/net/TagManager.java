/*
 * String constants grouped by feature area in nested types, reached as TagManager.Group.NAME
 * without any instance. Fields in an interface are implicitly public static final, and nested
 * types in an interface are implicitly public and static, whether declared as interface or class.
 * Each value is a compile-time constant, so code that uses it holds a copy of the literal and must
 * be recompiled when a value changes.
 */
package com.sollavex.model.net;

public interface TagManager {
	/**
	 * A constant's name and its string need not match; GET_LATEST_VERSION_INFO holds
	 * get_last_version, so search by the string when matching tags seen elsewhere.
	 */
	public static final String GET_CITY_LIST = "get_city_list";
	public static final String GET_LATEST_VERSION_INFO = "get_last_version";
	
	/**
	 * Each SECOND and THRID entry pairs with a FROM_DB counterpart of the same suffix. All values
	 * here are distinct, and keeping them distinct across every group keeps tags from colliding.
	 */
	public interface HomeTagManager{
		public static final String HOME_TAB = "tag_home_tab";
		public static final String HOME_COUNTRY_HOT_TAB = "home_country_hot_tab";
		public static final String HOME_NEAR_BY_TAB = "home_near_by_tag";
		public static final String HOME_LOCAL_PLAY_TAB = "home_local_play_tab";
		
		public static final String HOME_TAB_FROM_DB = "tag_home_tab_from_db";
		public static final String GET_HOME_TABS = "get_home_tabs";
		public static final String GET_HOME_TABS_ERROR = "get_home_tabs_error";
		public static final String HOME_TAB_SECOND = "tag_home_tab_second";
		public static final String HOME_TAB_THRID = "tag_home_tab_thrid";
		public static final String HOME_TAB_FROM_DB_SECOND = "tag_home_tab_from_db_second";
		public static final String HOME_TAB_FROM_DB_THRID = "tag_home_tab_from_db_thrid";
	}
	
	public interface UserTagManager{
		public static final String USER_LOGIN = "tag_user_login";
	}
	/**
	 * Declared as a class rather than an interface, so it can be instantiated or subclassed, but
	 * its constants are read the same way.
	 */
	class ShareTagManager{
		public static final String GIFT_PACKAGE = "gift_package";
		public static final String SHARE_PRINCCIPLE = "share_principle_tag";
		public static final String ADD_GROW_UP_BY_SHARE_TAG = "add_grow_up_by_share_tag";
		public static final String ADD_GROW_UP_BY_LOGIN_PER_DAY_TAG = "add_grow_up_by_login_per_day_tag";
	}
	
	public interface ProductDetailTagManager{
		public static final String GET_PRODUCT_DETAIL_TAG = "get_product_detail_tag";
		public static final String GET_PREPARE_ROOM_DATA_TAG = "get_prepare_room_data_tag";
		public static final String GET_COMMENTS_INFO_TAG = "get_comments_info_tag";
		public static final String GET_PACKAGE_INFO_TAG = "get_package_info_tag";
		public static final String GET_ROOM_STATE_IN_PACKAGE_TAG = "get_room_state_in_package_tag";
		public static final String ACTION_COLLECT_HOTEL_TAG = "action_collect_hotel_tag";
		public static final String ACTION_CANCEL_COLLECT_HOTEL_TAG = "action_cancel_collect_hotel_tag";
		public static final String GET_PRODUCT_COLLECT_STATE_TAG = "get_product_collect_state_tag";
		public static final String SET_COMMENT_GOOD_TAG = "set_comment_good_tag";
		public static final String GET_FIRST_COMMENTS_INFO_TAG = "get_first_comments_info_tag";
		public static final String GET_RECOMMEND_PACKAGE_TAG = "get_recommend_package_tag";
	}
	
	public interface AdListTags{
		public static final String POPDIALOG = "adlist_pop_dialog";
	}
	
	public interface Skin{
		public static final String SKIN_TAG = "skin";
	}

  public interface ScenicTagManager{
		public static final String SCENIC_TAB_SUCCESS = "tag_scenic_tab_success";

		public static final String SCENIC_TAB_FAILED = "tag_scenic_tab_failed";

		public static final String SCENIC_WEATHER = "tag_scenic_weather";

		public static final String SCENIC_DETAIL_WEATHER = "tag_scenic_detail_weather";

		public static final String SCENIC_DETAIL = "tag_scenic_detail";

	}

	class ScenicCityManager{
		public static final String PROVINCE = "province_tag";

		public static final String SCENIC_CITY = "scenic_city_tag";
		public static final String NATION_HOT = "nation_hot";
	}

	class UIResouceTagManager{
		public static final String HOME_ANIMATION = "ui_home_animation";
		public static final String ALL_RESOUCE = "ui_all_resource";
	}
}
