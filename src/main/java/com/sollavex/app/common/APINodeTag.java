/*
 * Holds fixed keys and values in nested holder classes, so parsing, paging and broadcast code
 * share one spelling of each JSON node name, status string, page size and intent action. Nothing
 * here holds state; each holder is only read through its static constants.
 */
package com.sollavex.app.common;

public class APINodeTag {
	/*用于个问题及建议的响应成功节点tag*/
	public static  final class APINetworkInfo {
		public static final String API_STATUS = "success";
		public static final String API_MSG = "message";
	}
	
	/**
	 * 返回结构体的节点名称
	 */
	public static  final class ConfirmOrder {
	    /**
	     * The first three keys are capitalised and the ump keys are camelCase; key lookups match
	     * exactly, so each must keep its case as written.
	     */
	    public static final String MSG="Msg";
	    public static final String STATUS="Success";
	    public static final String PAY_URL = "PayUrl";

	    public static final String UMPAY_RESULT_CODE="umpResultCode";
	    public static final String UMPAY_RESULT_MSG="umpResultMessage";
	    public static final String UMPAY_PAY_TYPE = "payType";
        public static final String UMPAY_TRADE_NO="tradeNo";
    }
	
	public static  final class OrderInfo {
        public static final String HOTEL_TYPE = "hotel";
        public static final String TICKET_TYPE = "ticket";
        public static final String NOPAY = "nopay";
        public static final String PAID = "paid";
    }
	
	public static  final class LoginInfo {
        public static final String LOGIN_FROM_TYPE = "loginFromType";
    }
	
	public static  final class ALIPAY {
        public static final String PAY_SUCCESS = "9000";
    }
	
	public static  final class BUY {
        public static final String COUPON = "coupon";
        public static final String BUY_PRODUCT = "GpBuyRecord";
    }
	
	public static final class HOTELDETAIL {
		/*已有服务节点的标签*/
		public static final String SERVICES_TAG = "serviceslist";
		/*已有设施节点的标签*/
		public static final String FACILITES_TAG = "faciliteslist";
		/*退改规则节点的标签*/
		public static final String NOTES_TAG = "notestxt";
		/*房型中已有优惠name标签*/
		public static final String OFFERS_TAG = "offerslist";
		
		/*唯一id标签*/
		public static final String RID_TAG = "rid";
	}
	
	public static final class BannerActionTag {
		public static final String PROMOTION_ACTION_INTENT = "android.intent.action.view.promotion";
	}
	
	public static final class PageInfo {
		/**
		 * The int and string forms carry the same page size, 20, one for arithmetic and one for
		 * request parameters; change both together or the counts and the parameters will disagree.
		 */
		public final static int PAGE_SIZE_INT_VALE = 20;
		
		public final static String PAGE_SIZE_STRING_VALUE = "20";
		
		/*分页显示最后一页之后显示提示的项数*/
		public static final int PAGE_FINISH_LOAD_TIPS_SIZE = 10;
	}
	
	/**
	 * This default page size of 10 is separate from PageInfo's 20 and the coupon size of 3; each
	 * caller gets whichever value the holder it uses defines.
	 */
	public static final class APIConnectParams {
		/*链接参数需要返回总数为true*/
		public static final boolean DEFAULT_IS_COUNT = true;
		/*默认的每页大小*/
		public static final int DEFAULT_PAGE_SIZE = 10;
	}
	
	
	public static final class GetUserCouponsType {
        public static final String USED = "used";
        public static final String UNACTIVE = "unactive";
        public static final String UNDELAY = "undelay";
        public static final String ACTIVE = "active";
        public static final String DEFAULT = "";

        public static final int DEFAULT_PAGE_SIZE = 3;

    }

	public static  final class ImageConfig {
        public static final int IMAGE_CONFIG_ROUND_RADIUS = 5;
    }
	/**房间状态值的个数显示*/
	public static final int ROOM_SHORT_STATUS_COUNT = 1;
	
	/**空*/
	public static final String NULL_TAG = "null";

	/**
	 * Action string for a broadcast; the sender and the receiver must use this same value for the
	 * receiver to match.
	 */
	public static final String GET_LBS_INFO_ACTION = "com.sollavex.app.YCFMainActivity.FreshUIReceiver";
}
