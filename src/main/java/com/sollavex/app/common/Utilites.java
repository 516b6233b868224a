/*
 * Groups app-wide helpers: first-launch detection, dialing a fixed number, APK downloads through
 * DownloadManager, opening BannerWebViewActivity, and stock CustomDialog prompts. It also covers
 * an HMAC-SHA1 signature, date parsing and reformatting, screen size, clipboard, cookie clearing,
 * CDN prefixing and seconds-to-clock formatting. The string-based patternDate overloads parse
 * through transDate, which falls back to the current time, and then format with the Date overload.
 * isFirstOpen is the only method here that reads and writes SharedPreferences, under the key
 * "version".
 */
package com.sollavex.app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.sollavex.app.AppContext;
import com.sollavex.app.BannerWebViewActivity;
import com.sollavex.app.R;
import com.sollavex.app.alipay.Base64;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.widget.CustomDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utilites {
    /**
     * Callback for singlePosTipsAlertDialog; beSure runs after the dialog has been dismissed by
     * its single button.
     */
    public interface AlertExcutor {
        public void beSure();
    }

    /**
     * Compares the installed versionCode with the one stored under "version". Any mismatch,
     * including a missing value (0), counts as a first open and stores the current code.
     * mInstalledVersionCode holds the previously stored value, so a fresh install reports 0.
     * Example: stored 5 and installed 6 gives mIsFirstOpen true and mInstalledVersionCode 5, and
     * stores 6. If the package lookup fails, currentVersion stays 0, so every call reports a first
     * open.
     */
    public static AppContext.WarpInstalledInfo isFirstOpen(Context ctx) {
        AppContext.WarpInstalledInfo installedInfo = new AppContext.WarpInstalledInfo();
        int currentVersion = 0;
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            currentVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            e.printStackTrace();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        int lastVersion = prefs.getInt("version", 0);
        installedInfo.mInstalledVersionCode = lastVersion;
        if (lastVersion == 0 || lastVersion != currentVersion) {
            // first open
            prefs.edit().putInt("version", currentVersion).commit();
            installedInfo.mIsFirstOpen = true;
        } else {
            installedInfo.mIsFirstOpen = false;
        }
        return installedInfo;
    }

    public static void contactUs(Context context) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        // Devices without telephony get a toast instead.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.user_device_cannot_call_text, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NewApi")
    public static void downloadAPP(Context ctx, String url) {
        // The APK is saved in a folder named after the package at the root of external storage,
        // using the URL's last path segment as the file name. Example: a URL ending in release.apk
        // is saved as <external>/<package>/release.apk.
        DownloadManager manager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        File destinationDir = new File(Environment.getExternalStorageDirectory(), ctx.getPackageName());
        if (!destinationDir.exists()) {
            destinationDir.mkdir();
        }
        Uri source = Uri.parse(url);
        String text = ctx.getResources().getString(R.string.begin_download_hint, source.getLastPathSegment());
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        DownloadManager.Request request = new DownloadManager.Request(source);
        File destinationFile = new File(destinationDir, source.getLastPathSegment());
        request.setDestinationUri(Uri.fromFile(destinationFile));
        // The completion-visible notification mode needs API 11, so older releases keep the
        // default visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        // enqueue returns at once and the system DownloadManager carries out the transfer; the
        // returned download id is not kept.
        manager.enqueue(request);
    }

    /**
     * @param type 跳转类型，GROUP 为 group url跳转，FAQ 为 faq url跳转
     */
    public static void toBannerWebView(Context ctx, String url, BannerWebViewActivity.BannerType type) {
        // Only GROUP and FAQ add a boolean extra named after the type; any other BannerType opens
        // the page with just the url extra.
        Intent to = new Intent(ctx, BannerWebViewActivity.class);
        switch (type) {
            case GROUP:
                to.putExtra("GROUP", true);
                break;
            case FAQ:
                to.putExtra("FAQ", true);
                break;
        }
        to.putExtra("url", url);
        ctx.startActivity(to);
    }

    /**
     * @param act      当前上下文环境
     * @param msgRes   提示消息id
     * @param neRes    关闭页面按钮text资源id
     * @param poRes    仅关闭对话框按钮text资源id
     */
    public static void showTipsAndFinish(final Activity act, int msgRes, int neRes, int poRes) {
        // neRes labels the positive button, which dismisses and finishes act. poRes labels the
        // negative button, which only dismisses.
        new CustomDialog.Builder(act)
                .setTitle("提示信息")
                .setMessage(act.getString(msgRes))
                .setPositiveButton(act.getString(neRes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        act.finish();
                    }
                })
                .setNegativeButton(act.getString(poRes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * @param act      当前上下文环境
     * @param msgRes   提示消息id
     * @param excutor  alertExcutor 实例
     */
    public static void singlePosTipsAlertDialog(Activity act, int msgRes, final AlertExcutor excutor) {
        // A single positive button labelled sure_text dismisses the dialog and then calls
        // excutor.beSure.
        new CustomDialog.Builder(act)
                .setTitle("提示信息")
                .setMessage(act.getString(msgRes))
                .setPositiveButton(act.getString(R.string.sure_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        excutor.beSure();
                    }
                })
                .show();
    }

    /**
     * Signs host?areaid=..&type=..&date=..&appid=.. with HMAC-SHA1 under key and returns the
     * Base64 of the 20-byte digest, trimmed. Key and message bytes use the platform default
     * charset. Any exception during signing, such as from a null key, leaves the result as the
     * empty string.
     */
    public static String hmac_sha1(String host, String areaid, String type, String date, String appid, String key) {
        // Any change in parameter order or spelling changes the digest, so the string must be
        // rebuilt the same way wherever the signature is checked.
        String pubKey = host + "?areaid=" + areaid + "&type=" + type + "&date=" + date + "&appid=" + appid;
        String result = "";
        try {
            byte[] keyBytes = key.getBytes();
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(pubKey.getBytes());
            result = new String(Base64.encode(rawHmac)).trim();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Parses dateStr with pattern in the China locale. Null or empty input and parse failures both
     * return a new Date for the current moment, so the result is never null.
     */
    public static Date transDate(String pattern, String dateStr) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                date = sdf.parse(dateStr);
                long tmp = date.getTime();
                date.setTime(tmp);
                return date;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        date = new Date();
        return date;
    }

    public static String patternDate(String pattern, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * If any argument is null, dateStr is returned unchanged. Otherwise it is reparsed from
     * patternIn to patternOut, and an unparsable string becomes the current time formatted in
     * patternOut.
     */
    public static String patternDate(String patternOut, String patternIn, String dateStr) {
        if (dateStr != null && patternIn != null && patternOut != null) {
            Date date = transDate(patternIn, dateStr);
            dateStr = patternDate(patternOut, date);
        }
        return dateStr;
    }

    /**
     * 一天前或者一天后的日期格式
     *
     * @param patternOut 输出日期字符串 格式
     * @param patternIn  输入日期字符串 格式
     * @param offsetD    偏移天数 > 0 为日期之后几天
     *                   < 0 为日期之前几天
     * @param dateStr    原始日期字符串
     * @return 转化后日期字符串
     */
    public static String patternDate(String patternOut, String patternIn, int offsetD, String dateStr) {
        // Shifts by whole 24-hour blocks of milliseconds, and 24L keeps the product in long so
        // large offsets do not overflow int. Example: offsetD -1 subtracts 86,400,000 ms. Because
        // fixed blocks are used rather than calendar days, a daylight-saving change can move the
        // time of day by an hour.
        Date date = transDate(patternIn, dateStr);
        long tmp = date.getTime();
        tmp += offsetD * 24L * 60 * 60 * 1000;
        date.setTime(tmp);
        return patternDate(patternOut, date);
    }

    public static String getToday(String pattern) {
        Date date = new Date();
        // A null or empty pattern falls back to yyyy-MM-dd.
        return TextUtils.isEmpty(pattern) ? patternDate("yyyy-MM-dd", date) : patternDate(pattern, date);
    }

    /**
     * Turns a range "a~b" into "a/b" with each side trimmed, so "18 ~ 25" becomes "18/25". Input
     * without "~", or with only a trailing "~" (which split reduces to one part), is returned as
     * is. Three or more parts return the empty string.
     */
    public static String formatTemperature(String inStr) {
        String result = "";
        if (TextUtils.isEmpty(inStr)) {
            return result;
        }
        String[] temps = inStr.split("~");
        if (temps != null && temps.length <= 2) {
            if (temps.length == 2) {
                result = temps[0].trim() + "/" + temps[1].trim();
            } else {
                result = inStr;
            }
        }
        return result;
    }

    /**
     * Returns 0 for a null context; otherwise it returns the default display's width in pixels
     * from Display.getWidth.
     */
    public static int requestScreenWidth(Context ctx) {
        if (ctx == null)
            return 0;
        WindowManager manage = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = manage.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Same as requestScreenWidth, but for the height.
     */
    public static int requestScreenHeight(Context ctx) {
        if (ctx == null)
            return 0;
        WindowManager manage = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = manage.getDefaultDisplay();
        return display.getHeight();
    }

    public static void copyText(Activity activity, String text) {
        // Uses the legacy android.text.ClipboardManager API.
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The Activity and Context overloads behave the same; text is trimmed before it is stored.
        cmb.setText(text.trim());
    }

    public static void copyText(Context activity, String text) {
        // Uses the legacy android.text.ClipboardManager API.
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text.trim());
    }

    /**
     * CookieSyncManager.createInstance must run before getInstance, which throws if no instance
     * exists. sync then pushes the removal of all WebView cookies to storage.
     */
    public static void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Anything not starting with "http" (https included) is treated as relative and gets the CDN
     * prefix from AppConfigurationOperator. Null or empty input is returned unchanged. Example:
     * "img/a.jpg" becomes prefix + "img/a.jpg".
     */
    public static String WrapImageUrlWithCDN(String oriImgUrl) {
        if (TextUtils.isEmpty(oriImgUrl))
            return oriImgUrl;
        String wrapImgUrl = oriImgUrl;
        if (!wrapImgUrl.startsWith("http")) {
            wrapImgUrl = AppConfigurationOperator.getInstance().getCdnUrlPrefix() + wrapImgUrl;
        }
        return wrapImgUrl;
    }

    /**
     * hour * 3600 is computed in int before widening to long, so inputs above 596,523 hours
     * overflow.
     */
    public static long hour2Second(int hour) {
        return (hour * 60 * 60);
    }

    /**
     * Values below 10 get a leading zero: 7 gives "07" and 42 gives "42".
     */
    public static String timeFormat(long time) {
        StringBuilder stringBuilder = new StringBuilder();
        if (time < 10) {
            stringBuilder.append('0');
            stringBuilder.append(time);
        } else {
            stringBuilder.append(time);
        }
        return stringBuilder.toString();
    }

    /**
     * Splits the total into hours, minutes and seconds by integer division, each padded by
     * timeFormat, and hours are not capped at 24. Example: 3725 gives 3725/3600 = 1 hour, 125/60 =
     * 2 minutes and 5 seconds, so "01:02:05".
     */
    public static String secondFormat(long second) {
        String result = "";
        if (second == 0) {
            result = "00:00:00";
        } else {
            long hour = second / (60 * 60);
            long min = (second - hour * 60 * 60) / 60;
            long sec = (second - hour * 60 * 60 - min * 60);

            result = timeFormat(hour) + ":" + timeFormat(min) + ":" + timeFormat(sec);
        }
        return result;
    }
}
