/*
 * Holds string keys, intent actions and integer codes shared across screens, grouped by feature in
 * nested classes; nothing here has state.
 */
package com.sollavex.app.common;

public class NTags {
    public static final String PACKAGE_ID = "packageId";
    public static final String PRODUCT_ID = "productId";
    public static final String ACTION = "com.sollavex.app.action.wakeup";
    public static final int AUTO_RECEIVER_REQ_CODE = 0;
    public static final int RES_CODE = 2;

    /**
     * 
     * @desc 城市列表的标记
     *
     */
    public final static class Areas {
        /*城市列表选中的标记*/
        public static final String IS_SELECTED_AREA = "isSelectedArea";
        /*城市ID标签*/
        public static final String CITYID_42 = "cityId_42";
        /*城市名称标签*/
        public static final String CITY = "city";
        /*城市编码*/
        public static final String CITYCODE = "cityCode";
    }

    /* 搜索信息列表 */
    public final static int STATE_PROVICE = 0;
    /**
     * The three levels use 0, 1 and 2 in order; code that switches on them relies on these values
     * staying distinct.
     */
    public final static int STATE_CITY = 1;
    public final static int STATE_AREA = 2;
    /**
     * This shares the value 2 with RES_CODE and STATE_AREA, so the three cannot be told apart by
     * value alone.
     */
    public final static int NOTIFICATION_ID = 2;

    public final static class Main {
        public static final String TAB_ID = "mainTabId";
        public static final String AD_FLAG = "main_adFlag";
        public static final String IS_AD_SHOW = "isAdShow";
    }

    public final static class WebView {
        public static final String FAQ = "FAQ";
        public static final String GROUP = "GROUP";

    }

    public final static class AppStart {
        public static final String AS_CACHE_URL = "as_cacheUrl";
    }

    //消息通知
    public final static class MessageCenter {
        public static final String UID = "msg_uid";
        public static final String TAG = "msg_tag";
        public static final String USERNAME = "msg_userName";
        public static final String TYPE = "msg_type";
        /**
         * Unlike the keys above it, this is a full action string, so it must match exactly on the
         * sending and the receiving side.
         */
        public static final String ACTION_A = "ycf.user.GetNewMsgCount";
    }

    //APP限时热拍节点和结果码
    public final static class Panicbuying {
        public static final String RESROTID = "panic_resrotid";

        /**
         * Result codes are matched against these exact integers; each of the five values differs.
         */
        public static final int CODE_NO_DATA = 1003;
        public static final int CODE_PARAMS_ERR = 1001;
        public static final int CODE_WAIT = 1107;
        public static final int CODE_BUY = 1108;
        public static final int CODE_COLD = 1110;

    }
}
