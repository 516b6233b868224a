/*
 * Turns app URIs into screen launches. doProtocol branches on the URI host: "download" starts an
 * app download, "sharecoupon" picks a coupon, message or login screen, and other hosts open a
 * promotion intent with page flags. isSollavexSchemeHandler does the same for incoming intents,
 * but only for the "sollavex" scheme and the hosts "sharecoupon", "my" and "credits". It returns
 * whether it handled the intent. Both methods use the same sharecoupon logic.
 */
package com.sollavex.app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.sollavex.app.MessageCenterActivity;
import com.sollavex.app.MyCashCouponActivity_V4;
import com.sollavex.app.ScoreActivity;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.operation.UserInfoOperation;

public class ProtocolUtils {

    public final static String SCHEME = "sollavex";

    /**
     * A URI with no host makes getHost() null, so the equals call throws; this and any other
     * exception end in the catch, which shows a toast only when bTips is true.
     */
    public static void doProtocol(Context ctx, String uri, String shareTitle, boolean bTips) {
        try {
            Uri url = Uri.parse(uri);
            if (url.getHost().equals("download")) {
                // Below API 9 the download host does nothing. Otherwise the leading slash is
                // dropped, so path "/a.apk" passes "a.apk".
                if (android.os.Build.VERSION.SDK_INT >= 9)
                    Utilites.downloadAPP(ctx, url.getPath().substring(1));
            } else if ("sharecoupon".equals(url.getHost())) {
                String phone = url.getPath();
                String cellPhone = "";
                // The first seven path characters are skipped, so "/phone/123" gives "123"; a path
                // of seven characters or fewer leaves cellPhone empty.
                if (!TextUtils.isEmpty(phone) && phone.length() > 7) {
                    cellPhone = phone.substring(7);
                }
                if (UserInfoOperation.getInstance().isLogin()) {
                    // A logged-in user whose own number matches goes to the coupon list, and any
                    // other logged-in user goes to the message center.
                    if (UserInfoOperation.getInstance().getCellPhone().equals(cellPhone)) {
                        Intent _intent = new Intent(ctx, MyCashCouponActivity_V4.class);
                        ctx.startActivity(_intent);
                    } else {
                        Intent _intent = new Intent(ctx, MessageCenterActivity.class);
                        ctx.startActivity(_intent);
                    }
                } else {
                    // A user who is not logged in is sent to login, carrying the extracted number.
                    LoginActivity_v1.startForSharecoupon(ctx, cellPhone);
                }
            } else {
                Intent intent = new Intent();
                // All other hosts use one custom action; the boolean extra chosen by host tells
                // the receiver which page to show.
                intent.setAction("android.intent.action.view.promotion");
                intent.putExtra("title", shareTitle);
                intent.setData(url);
                String page = url.getHost();
                if ("around".equals(page)) {
                    intent.putExtra("aroundpage", true);
                } else if ("features".equals(page)) {
                    intent.putExtra("theme", true);
                } else if ("my".equals(page)) {
                    intent.putExtra("my", true);
                    if (url.getPath() != null) {
                        String pathStr = url.getPath();
                        // Six characters are skipped, so "/user/credits" gives "credits" and opens
                        // the score screen.
                        if (!TextUtils.isEmpty(pathStr) && pathStr.length() > 6) {
                            String f = pathStr.substring(6);
                            if ("credits".equals(f)) {
                                Intent credirIntent = new Intent(ctx, ScoreActivity.class);
                                ctx.startActivity(credirIntent);
                                // The early return stops the promotion intent from also being
                                // started.
                                return;
                            }
                        }
                    }
                } else if ("main".equals(page)) {
                    intent.putExtra("indexpage", true);
                }
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bTips) {
                Toast.makeText(ctx, "抱歉,活动已结束", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false for a null intent, another scheme, missing data or an empty host. Otherwise it
     * returns true only for the three hosts it launches.
     */
    public static boolean isSollavexSchemeHandler(Context ctx, Intent intent) {
        if (intent == null) return false;
        String scheme = intent.getScheme();
        if (SCHEME.equals(scheme)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    boolean isValid = true;
                    if ("sharecoupon".equals(host)) {
                        String phone = uri.getPath();
                        String cellPhone = "";
                        if (!TextUtils.isEmpty(phone) && phone.length() > 7) {
                            cellPhone = phone.substring(7);
                        }
                        if (UserInfoOperation.getInstance().isLogin()) {
                            if (UserInfoOperation.getInstance().getCellPhone().equals(cellPhone)) {
                                Intent _intent = new Intent(ctx, MyCashCouponActivity_V4.class);
                                ctx.startActivity(_intent);
                            } else {
                                Intent _intent = new Intent(ctx, MessageCenterActivity.class);
                                ctx.startActivity(_intent);
                            }
                        } else {
                            LoginActivity_v1.startForSharecoupon(ctx, cellPhone);
                        }
                    } else if ("my".equals(host)) {
                        Intent _intent = new Intent();
                        _intent.setAction("android.intent.action.view.promotion");
                        _intent.putExtra("title", "");
                        _intent.setData(uri);
                        // The host is always "my" here, so only the "my" branch below applies.
                        String page = uri.getHost();
                        if ("around".equals(page)) {
                            _intent.putExtra("aroundpage", true);
                        } else if ("features".equals(page)) {
                            _intent.putExtra("theme", true);
                        } else if ("my".equals(page)) {
                            if (uri.getPath() != null) {
                                String pathStr = uri.getPath();
                                if (!TextUtils.isEmpty(pathStr) && pathStr.length() > 6) {
                                    String f = pathStr.substring(6);
                                    if ("credits".equals(f)) {
                                        // Logged-in users go straight to the score screen. Others
                                        // get the promotion intent with the "my" flag, and the
                                        // call still reports true.
                                        if (UserInfoOperation.getInstance().isLogin()) {
                                            Intent credirIntent = new Intent(ctx, ScoreActivity.class);
                                            ctx.startActivity(credirIntent);
                                        } else {
                                            _intent.putExtra("my", true);
                                            ctx.startActivity(_intent);
                                        }
                                        return true;
                                    }
                                }
                            }
                            // Any other "my" path opens the promotion intent with the "my" flag
                            // set.
                            _intent.putExtra("my", true);
                        } else if ("main".equals(page)) {
                            _intent.putExtra("indexpage", true);
                        }
                        ctx.startActivity(_intent);
                    } else if ("credits".equals(host)) {
                        Intent _intent = new Intent(ctx, ScoreActivity.class);
                        ctx.startActivity(_intent);
                    } else {
                        // An unrecognised host starts nothing and reports false.
                        isValid = false;
                    }

                    return isValid;
                }
            }
        }

        return false;
    }
}
