/*
 * Binds the WeChat payment preference store to its name and version, and defines the keys for the
 * payment details kept there. These include phone, order type, order number, points and countdown
 * values. The class only names these keys, and callers read and write the values through the base
 * class.
 */
package com.sollavex.app.dao.shrprefs;

import android.content.Context;

/**
 * 微信支付信息数据库
 */
public class WXDao extends BaseShrPrefsDao {
    private static final int VERSION = 0;
    public static final String NAME = "wx_pay_info";

    /**
     * 节点：电话
     */
    public static final String NODE_PHONE = "phone";
    /**
     * 节点：来自类型
     */
    public static final String NODE_FROMTYPE = "fromtype";
    /**
     * 节点：积分
     */
    public static final String NODE_POINT = "point";
    /**
     * 节点：订单类型
     */
    public static final String NODE_ORDERTYPE = "ordertype";

    /**
     * These keys are plain strings like the ones above. Nothing in this class reads or writes
     * them, so each caller must use the same key and value type on both save and load.
     */
    public static final String NODE_ACTIVITYID = "activityid";
    public static final String NODE_APPID = "appid";
    public static final String NODE_COUNTDOWNOFF = "countdownoff";
    public static final String NODE_CONSUMPTION = "consumption_value";
    public static final String NODE_FREEBK = "freebooking";
    public static final String NODE_ORDERNO = "orderno";
    public static final String NODE_PANICPRODUCTID = "panic_product_id";
    public static final String NODE_DIETIME = "dietime";
	public static final String NODE_CONSUMPTIONTIP = "consumption_tip";


	public WXDao(Context context) {
        super(context, NAME, VERSION);
    }

}
