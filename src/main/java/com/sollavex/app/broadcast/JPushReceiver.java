package com.sollavex.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.sollavex.app.entity.SightProductInfo;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.welcome.view.WelcomeActivity;
import com.sollavex.model.net.RestAction;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    /**
     * These are the keys allowed as the deep-link host. hasProtocol matches them exactly and is
     * case-sensitive.
     */
    private static final String[] FILTER_HOST = new String[]{
            "feature",
            "around",
            "features",
            "main",
            "my",
            "detail",
            "activityid",
            "list",
            "tuanorderdetail",
            "orderdetail",
            "panicorderdetail",
            "tag",
            "property",
            "webview",
            "new",
            "panicbuy"
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                    final String registrationID = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                    // An empty or missing registration ID is ignored, so any earlier stored value
                    // is kept.
                    if (!TextUtils.isEmpty(registrationID)) {
                        APIRestClient.sDeviceToken = registrationID;
                        RestAction.getInstance().setRegistrationID(registrationID);
                    }
                } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                    openNotification(context, bundle);
                }
            }
        }
    }

    private void startWelcomeActivity(Context ctx) {
        // Builds the launcher intent but names WelcomeActivity explicitly, so it always opens that
        // screen. NEW_TASK is required to start an activity from a receiver's context.
        Intent resultIntent = new Intent(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ComponentName cn = new ComponentName(ctx.getPackageName(), WelcomeActivity.class.getName());
        resultIntent.setComponent(cn);

        ctx.startActivity(resultIntent);
    }

    private boolean hasProtocol(String keyvalue) {
        for (String ps : FILTER_HOST) {
            if (ps.equals(keyvalue)) {
                return true;
            }
        }
        return false;
    }

    private void openNotification(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (TextUtils.isEmpty(extras)) {
            startWelcomeActivity(context);
        } else {
            // extras is expected as a single-pair JSON object: {"key":"value"}
            String[] key_value = extras.split("\":\"");
            if (null != key_value && key_value.length == 2) {
                if (!TextUtils.isEmpty(key_value[0]) && !TextUtils.isEmpty(key_value[1])) {
                    String keyvalue = key_value[0].substring(2);
                    int value_len = key_value[1].length();
                    String value = key_value[1].substring(0, value_len - 2);
                    if (hasProtocol(keyvalue)) {
                        StringBuilder databuilder = new StringBuilder();
                        databuilder.append("sollavex://").append(keyvalue).append('/').append(value);

                        Intent resultIntent = new Intent(Intent.ACTION_MAIN);
                        // The ACTION_MAIN given to the constructor is replaced here by the custom
                        // promotion action.
                        resultIntent.setAction("android.intent.action.view.promotion");
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // Four keys also add an extra to the intent: activityid adds a
                        // promotion-flagged product item, and around, features and my each add a
                        // boolean flag. Other allowed keys rely on the URI alone.
                        if ("activityid".equals(keyvalue)) {
                            SightProductInfo.ProductItemInfo info = new SightProductInfo.ProductItemInfo();
                            info.setPromotion(true);
                            resultIntent.putExtra("item", info);
                        } else if ("around".equals(keyvalue)) {
                            resultIntent.putExtra("aroundpage", true);
                        } else if ("features".equals(keyvalue)) {
                            resultIntent.putExtra("theme", true);
                        } else if ("my".equals(keyvalue)) {
                            resultIntent.putExtra("my", true);
                        }
                        resultIntent.setData(Uri.parse(databuilder.toString()));
                        context.startActivity(resultIntent);
                    } else {
                        startWelcomeActivity(context);
                    }
                } else {
                    startWelcomeActivity(context);
                }
            } else {
                startWelcomeActivity(context);
            }
        }
    }
}
