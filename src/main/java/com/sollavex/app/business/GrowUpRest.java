/*
 * Sends growth-point award requests to the PHP portal path "portal/growth/addczz" with the current
 * user's security key, id, name and phone. The two public entry points differ only in the type
 * number and the event tag. The reply is parsed as an empty entity and delivered under that tag;
 * GrowUpManager listens to the share tag.
 */
package com.sollavex.app.business;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.model.entity.EmptyEntity;
import com.sollavex.model.net.RestAction;

public class GrowUpRest {
    private static RequestHandle addGrowUpValue(Context context, int addType, String tag) {
//        参数：type 1：每日登陆 4：每日分享
        RequestParams params = new RequestParams();

        UserInfoOperation opr = UserInfoOperation.getInstance();
        params.put("securityKey", opr.getSecurityKey());
        params.put("userid", opr.getUserId());
        params.put("username", opr.getUserName());
        params.put("telphone", opr.getCellPhone());
        params.put("type", addType);
        // The handle is returned so that callers can cancel an unfinished request, as
        // GrowUpManager does.
        RequestHandle reqhandler = RestAction.postByPhp(context, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "portal/growth/addczz"), params,
                null, RestAction.generateHandler(EmptyEntity.class, tag));
        return reqhandler;
    }

    public static RequestHandle addGrowUpByLoginPerDay(Context context) {
        return addGrowUpValue(context, 1, "add_grow_up_by_login_per_day_tag");
    }
    public static RequestHandle addGrowUpByShare(Context context) {
        return addGrowUpValue(context, 4, "add_grow_up_by_share_tag");
    }

}
