/*
 * Saves the details of a pending payment under fixed keys in the WXDao store, so they can be read
 * back later as a PaymentResultPresenter.ReceiverEntity. A separate "appid" key holds an app id.
 * All methods are static, and each call builds a new WXDao on the application context.
 */
package com.sollavex.app.operation;

import com.sollavex.app.AppContext;
import com.sollavex.app.booking.presenter.PaymentResultPresenter;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.dao.shrprefs.WXDao;

import java.util.Calendar;

public class WXPayOperator {

    public static void sAppid(String appid) {
        final WXDao dao = new WXDao(AppContext.getAppContext());
        dao.openDatabase().putString("appid", appid);

    }

    public static String gAppid() {
        final WXDao dao = new WXDao(AppContext.getAppContext());
        return dao.openDatabase().getString("appid");
    }

    /**
     * Writes twelve keys; the pay amount goes under "point". Each call overwrites every key, so
     * only the most recent payment is kept.
     */
    private static void sInfos(String phone, int pay, String orderno, int ordertype, int fromtype, String dietime, boolean freebooking,
                        boolean countdownoff, int activityid, String panic_product_id, int consumption_value, String consumption_tip) {
        final WXDao dao = new WXDao(AppContext.getAppContext());
        dao.openDatabase().putString("phone", phone);
        dao.openDatabase().putInt("point", pay);
        dao.openDatabase().putString("orderno", orderno);
        dao.openDatabase().putInt("ordertype", ordertype);
        dao.openDatabase().putInt("fromtype", fromtype);
        dao.openDatabase().putString("dietime", dietime);
        dao.openDatabase().putBoolean("freebooking", freebooking);
        dao.openDatabase().putBoolean("countdownoff", countdownoff);
        dao.openDatabase().putInt("activityid", activityid);
        dao.openDatabase().putString("panic_product_id", panic_product_id);
        dao.openDatabase().putInt("consumption_value", consumption_value);
        dao.openDatabase().putString("consumption_tip", consumption_tip);
    }

    /**
     * Overload that carries activity data but always stores countdownoff as false.
     */
    public static void sInfos(String phone, int pay, String orderno, int ordertype, int fromtype, String dietime, boolean freebooking, int activityid, String panic_product_id, int consumption_value, String consumption_tip) {
        WXPayOperator.sInfos(phone, pay, orderno, ordertype, fromtype, dietime, freebooking, false, activityid, panic_product_id, consumption_value, consumption_tip);
    }

    /**
     * Overload without activity data: it stores activityid as -1 and panic_product_id as "".
     */
    public static void sInfos(String phone, int pay, String orderno, int ordertype, int fromtype, String dietime, boolean freebooking, boolean countdownoff, int consumption_value, String consumption_tip) {
        WXPayOperator.sInfos(phone, pay, orderno, ordertype, fromtype, dietime, freebooking, countdownoff, -1, "", consumption_value, consumption_tip);
    }

    /**
     * Reads back what the last sInfos call wrote. The stored dietime is parsed with "yyyy-MM-dd
     * HH:mm", so callers must save it in that format. The first constructor argument is always
     * true.
     */
    public static PaymentResultPresenter.ReceiverEntity gInfos() {
        final WXDao dao = new WXDao(AppContext.getAppContext());
        Calendar calendar = YcfDateUtils.parse2calendar("yyyy-MM-dd HH:mm", dao.openDatabase().getString("dietime"));
        return new PaymentResultPresenter.ReceiverEntity(true, dao.openDatabase().getString("phone"),
                dao.openDatabase().getInt("point"), dao.openDatabase().getString("orderno"), dao.openDatabase().getInt("ordertype"),
                dao.openDatabase().getInt("fromtype"), calendar, dao.openDatabase().getBoolean("freebooking"),
                dao.openDatabase().getBoolean("countdownoff"), dao.openDatabase().getInt("activityid"), dao.openDatabase().getString("panic_product_id"),
                dao.openDatabase().getInt("consumption_value"), dao.openDatabase().getString("consumption_tip"));
    }
}
