/*
 * Shows a web page in a WebView after warpUrl adds query parameters to its address: version and
 * system always, and device and login values when the page is on the API host. The WebViewClient
 * takes over every navigation. Special schemes and .apk links go to the system, share, login and
 * forcelogin links are handled here, app-scheme links go to ProtocolUtils, and http links are
 * loaded again after warpUrl. A 15-second timeout message, tagged with the page's start time,
 * shows the bad-network view if the page has not finished; refresh hides that view and reloads.
 * After each page finishes, a script passes the page's appShare value to the "local" JavaScript
 * object, which shows the share button and stores the Uri that share() later reads.
 */
package com.sollavex.app;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ModifyEditCallback;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.business.GrowUpManager;
import com.sollavex.app.common.OneKeyShareController;
import com.sollavex.app.common.OsUtils;
import com.sollavex.app.common.ProtocolUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.net.UrlConfig;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.YcfProgressBar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * One click listener serves the back, share, bad-network and refresh views and picks the action by
 * view id.
 */
public class BannerWebViewActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /** 15秒判断页面加载是否超时 */
    private static final int LOAD_TIMEOUT = 15 * 1000;
    /** 网络状态检查(延迟) */
    public final static int MSG_BAD_NET = 1;
    /** 开始消息(不延迟) */
    public final static int MSG_START = 2;
    private TextView mTvTitle;
    private WebView mWebview;
    private String mVersion;
    private YcfProgressBar mProgressbar;
    private ImageView mImageButton;
    private View mVBadNet;
    /**
     * Address exactly as received, before warpUrl; statistics events use it, and the copy action
     * in the share panel copies it.
     */
    private String mHtmlUrl;
    /**
     * Wrapped address loaded first; refresh falls back to it when mHistoryUrl is empty.
     */
    private String mWebUrl;
    private String mWebTitle;
    private Context mContext;

    /**
     * Picks the title, what the back button does and the extra passed to the login screen.
     */
    private BannerType mType;

    /**
     * Start time of the current page load, sent as the obj of MSG_BAD_NET so that handleUiMessage
     * can drop timeouts left over from earlier loads.
     */
    private long mRefreshTimeMills;
    /**
     * Set false in onPageStarted and true in onPageFinished; a pending timeout acts only while it
     * is false.
     */
    private boolean mIsFinishLoad;
    /** 用来保存url地址，刷新的时候根据这个来判定重新载入哪个页面 */
    private String mHistoryUrl;
    /**
     * Counts back-to-back refreshes of the same address; above 2 the page is blanked and the count
     * starts again at 0.
     */
    private int mRefreshTime;
    /**
     * Sent as DeviceToken, and only to addresses on the API host.
     */
    private String mImei;
    /**
     * Set by JavaLocalObject.getValue when a finished page reports its appShare value; the share
     * button is made visible in the same step.
     */
    private String mShareUri;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * mTitle, mContent, mImageUrl and mUrl hold the last share data parsed by share() and are kept
     * when a later share Uri has neither imageUrl nor url.
     */
    private String mTitle;
    private String mContent;
    private String mImageUrl;
    private String mUrl;
    /**
     * Set in onDestroy so that delayed UI messages arriving after the WebView is destroyed are
     * ignored.
     */
    private boolean mIsDestroy;

    /**
     * The intent carries a url extra, so handleIntent uses that address and leaves the type as
     * NORMAL.
     */
    public static void startBannerWebViewActivity(Context ctx, String title,
            String url) {
        Intent intent = new Intent(ctx, BannerWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_webview_activity);

        mContext = this;
        mType = BannerType.NORMAL;

        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        mImei = OsUtils.getUniqueId(BannerWebViewActivity.this);
        mVersion = APIRestClient.sVersionCode + "";

        // mImei and mVersion must already be set, because warpUrl appends them; initViews comes
        // after because it reads mType for the title and loads mWebUrl.
        handleIntent();
        initViews();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // 如果包含url优先处理
            if (intent.hasExtra("url")) {
                mHtmlUrl = intent.getStringExtra("url");
                // 为页面地址附加版本、设备及登录参数
                mWebUrl = warpUrl(mHtmlUrl, true);
            } else {
                // 如果没有url 从协议的path中取出地址
                Uri uri = intent.getData();
                mHtmlUrl = uri.getPath().substring(1);
                mWebUrl = warpUrl(mHtmlUrl, true);
            }

            // FAQ is checked first, so an intent with both FAQ and GROUP extras gets FAQ; with
            // neither, the NORMAL set in onCreate stays.
            if (intent.hasExtra("FAQ")) {
                mType = BannerType.FAQ;
            } else if (intent.hasExtra("GROUP")) {
                // 活动详情页面
                mType = BannerType.GROUP;
            }

            // 传入的标题
            if (intent.hasExtra("title")) {
                mWebTitle = intent.getStringExtra("title");
            }
        }
    }

    /**
     * 初始化view
     */
    @SuppressLint("NewApi")
    private void initViews() {
        mVBadNet = findViewById(R.id.layout_badnet);
        mVBadNet.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.text_title);
        ImageView btnRefresh = (ImageView) findViewById(R.id.bt_refresh);
        btnRefresh.setVisibility(View.VISIBLE);
        btnRefresh.setOnClickListener(this);
        findViewById(R.id.bt_refresh).setVisibility(View.VISIBLE);
        mProgressbar = (YcfProgressBar) findViewById(R.id.ycfbar);
        mWebview = (WebView) findViewById(R.id.banner_webview);
        mImageButton = (ImageView) findViewById(R.id.title_back);
        // 初始化历史地址
        mHistoryUrl = mWebview.getUrl();
        // 初始化Webview相关
        initWebViewSetting();

        // 设置WebView下载处理回调
        mWebview.setDownloadListener(mDownloadListener);
        // 设置标题、进度及定位权限处理
        mWebview.setWebChromeClient(mWebChromeClient);
        // Both clients are set before the first loadUrl, so the first page's start, progress and
        // finish callbacks already run through them.
        mWebview.setWebViewClient(mWebViewClient);

        mImageButton.setOnClickListener(this);

        // This title is provisional: onReceivedTitle replaces it once the page reports a non-empty
        // title.
        setTitle();
        // 最后加载网络
        mWebview.loadUrl(mWebUrl);
    }

    /** 初始化WebView附属的各种设置 */
    private void initWebViewSetting() {
        // The app marker is added to the platform's default user agent, e.g. version 25 gives
        // "<default> Sollavex/Android AppVersion/25", so pages can read the app version.
        WebSettings webSettings = mWebview.getSettings();
        StringBuilder sb = new StringBuilder();
        sb.append(webSettings.getUserAgentString());
        sb.append(" Sollavex/Android AppVersion/");
        sb.append(mVersion);
        webSettings.setUserAgentString(sb.toString());
        // 设置支持javascript
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);

        // 用来创建WebView的缩放条
        webSettings.setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only from API 11, so older devices keep the built-in zoom
        // controls visible.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // 用来控制WebView 的缩放条是否显示.
            webSettings.setDisplayZoomControls(false);
        }
        // 设置DOM storage API is enabled. The default value is false.
        // 设置本地存储
        webSettings.setDomStorageEnabled(true);
        // 开启数据库
        webSettings.setDatabaseEnabled(true);
        // 地理位置数据库地址
        String cacheDirPath = getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // 开启地理位置定位
        webSettings.setGeolocationEnabled(true);
        // 设置地理位置数据库地址
        webSettings.setGeolocationDatabasePath(cacheDirPath);
        // 设置javascript接口
        mWebview.addJavascriptInterface(new JavaLocalObject(), "local");

        // 支持放大缩小
        webSettings.setSupportZoom(true);
        // 设置缓存策略: 根据cache-control决定是否从网络上取数据
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // WebView内置缓存机制的缓存大小设置 6MB,单位byte
        webSettings.setAppCacheMaxSize(6 * 1024 * 1024);

        // WebView内置的缓存机制开关,需要设置缓存路径
        webSettings.setAppCacheEnabled(true);

        // 允许WebView加载file协议资源
        webSettings.setAllowFileAccess(true);
        // WebView内置缓存的缓存路径
        String appCachePath = getCacheDir() + "/webViewCache";
        webSettings.setAppCachePath(appCachePath);
    }

    /**
     * For NORMAL with an empty title, the text from the layout stays until the page reports its
     * own title.
     */
    private void setTitle() {
        switch (mType) {
        case GROUP:
            mTvTitle.setText(R.string.group_title);
            break;
        case FAQ:
            mTvTitle.setText(R.string.help);
            break;
        case NORMAL:
        default:
            if (!TextUtils.isEmpty(mWebTitle)) {
                mTvTitle.setText(mWebTitle);
            }
            break;
        }
    }

    /**
     * Returns a folder named after the package at the external storage root, creating one level if
     * it is missing; .apk downloads are saved there.
     */
    private File getFilePath() {
        File destinationDir = new File(Environment.getExternalStorageDirectory(), getPackageName());
        if (!destinationDir.exists()) {
            destinationDir.mkdir();
        }
        return destinationDir;
    }

    /**
     * Uses the same names as the intent extras handleIntent checks, so the login screen can reopen
     * this page with the same type; NORMAL gives null.
     */
    private String getExtra() {// 用于携带登录后的跳转
        String extra = null;
        switch (mType) {
        case GROUP:
            extra = "GROUP";
            break;
        case FAQ:
            extra = "FAQ";
            break;
        default:
            extra = null;
            break;
        }

        return extra;
    }

    /**
     * 自定义的下载监听,把下载链接交给系统处理.
     */
    private DownloadListener mDownloadListener = new DownloadListener() {

        // Only the URL is used: the download is handed to whichever app handles ACTION_VIEW for
        // it, and the user agent, MIME type and length are ignored.
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 使用网页标题,错误页的标题除外
            if (!TextUtils.isEmpty(title) && !"找不到网页".equals(title)) {
                mTvTitle.setText(title);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Location is granted only when the origin's host equals the API host, and retain is
            // false, so the choice is not remembered between requests.
            callback.invoke(origin, isOwnHost(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs from 0 to 100; handleUiMessage also reads the WebView's own progress
            // against 30 when the timeout fires.
            mProgressbar.setProgress(newProgress);
        }

    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        // The script reads the value of the element with id appShare and hands it to
        // window.local.getValue. On a page without that element, getElementById returns null, the
        // property read throws inside the page, and getValue is not called, so the share button
        // stays hidden.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressbar.onFinish();
            view.loadUrl("javascript:window.local.getValue(document.getElementById('appShare').value)");

            // Marking the load finished makes any pending MSG_BAD_NET for this load do nothing.
            mIsFinishLoad = true;
        }

        // Always returns true, so the WebView never follows a link by itself; each branch loads or
        // dispatches explicitly, and a URL that matches no branch is dropped. Order matters: the
        // authority checks come before the "sollavex" prefix, so an app-scheme URL with authority
        // share, login or forcelogin never reaches ProtocolUtils.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DownloadManager dManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (url.endsWith(".apk")) {
                Uri uriForDownload = Uri.parse(url);
                String fmtTips = mContext.getResources().getString(
                        R.string.begin_download_hint);
                // The hint is filled with the last path segment, e.g. ".../files/app-release.apk"
                // gives "app-release.apk", and the same name is used for the saved file.
                String tips = String.format(fmtTips, uriForDownload.getLastPathSegment());
                Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();

                DownloadManager.Request req = new DownloadManager.Request(uriForDownload);
                File destinationFile = new File(getFilePath(), uriForDownload.getLastPathSegment());
                req.setDestinationUri(Uri.fromFile(destinationFile));
                // Notification visibility can be set only from API 11; the
                // visible-and-notify-completed mode keeps the notification after the download
                // ends.
                if (Build.VERSION.SDK_INT >= 11) {
                    req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                dManager.enqueue(req);
            } else if ("share".equals(uri.getAuthority())) { // 分享
                share(uri);
            } else if ("login".equals(uri.getAuthority())) {
                try {
                    // The path after its leading slash, URL-decoded, is the page to show once the
                    // user is logged in. An empty path makes substring(1) throw
                    // IndexOutOfBoundsException, which is swallowed, so the link does nothing.
                    String callbackurl = URLDecoder.decode(uri.getPath().substring(1), "utf-8");
                    if (UserInfoOperation.getInstance().isLogin()) {
                        mWebview.loadUrl(warpUrl(callbackurl, false));
                    } else {
                        // Not logged in: the login screen receives the callback and the type
                        // extra, and this activity finishes so that a new one can be started after
                        // login.
                        LoginActivity_v1.startForWeb(BannerWebViewActivity.this,
                                callbackurl, getExtra());
                        finish();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    // path为空时忽略
                }
            } else if ("forcelogin".equals(uri.getAuthority())) {
                try {
                    String callbackurl = URLDecoder.decode(uri.getPath().substring(1), "utf-8");
                    LoginActivity_v1.startForWeb(BannerWebViewActivity.this,
                            callbackurl, getExtra());
                    finish();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    // path为空时忽略
                }
            } else if (url.startsWith("sollavex")) {
                ProtocolUtils.doProtocol(BannerWebViewActivity.this, url, "", true);
            } else if (url.startsWith("http")) {// 对所有http链接进行warp
                String warpUrl = warpUrl(url, false);
                view.loadUrl(warpUrl);
            } else if (url.startsWith("javascript:")) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mIsFinishLoad = false;
            mRefreshTimeMills = System.currentTimeMillis();
            sendUiMessageDelayed(
                    Message.obtain(mUiHandler, MSG_BAD_NET, mRefreshTimeMills),
                    LOAD_TIMEOUT);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Loading an empty document hides the WebView's own error page before the bad-network
            // view is shown; tapping that view calls refresh.
            mWebview.stopLoading();
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mVBadNet.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The WebView is detached from its parent and its children removed before destroy();
     * mIsDestroy is set afterwards so that queued timeouts skip the destroyed view.
     */
    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.removeAllViews();
            mWebview.destroy();
        }
        mIsDestroy = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // WebView.onPause is looked up by name and called through reflection; if the lookup or
            // the call fails, for example on a platform without the method, the exception is
            // printed and the activity still pauses.
            Method onPause = mWebview.getClass().getMethod("onPause");
            onPause.invoke(mWebview);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // Same reflective pattern as onPause, so a page paused there resumes when the activity
            // returns.
            Method onResume = mWebview.getClass().getMethod("onResume");
            onResume.invoke(mWebview);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * 为url添加版本、系统参数，本站地址再添加设备及登录参数
     *
     * @param webUrl 原始地址
     * @param firstCreate 为true时,缺少http前缀会补上
     * @return 附加参数后的地址
     */
    public String warpUrl(String webUrl, boolean firstCreate) {
        if (firstCreate && !webUrl.startsWith("http")) {
            webUrl = "http://" + webUrl;
        }

        // 添加服务器参数提交
        StringBuilder sb = new StringBuilder();
        try {
            if (webUrl.indexOf("://") == -1) {
                try {
                    webUrl = URLDecoder.decode(webUrl, "UTF-8");
                } catch (IllegalArgumentException e) {
                    // 非法转义时保留原地址
                }
            }
            if (webUrl.indexOf("?") == -1) {
                // url中没有？这种情况则添加一个
                sb.append("?");
            }
            sb.append("&");
            // 传递地址信息
            if (webUrl.endsWith("funny")) {
                LocationInfo locationinfo = YcfLocationClient.getInstance()
                        .getLocationInfo();
                sb.append("long=" + locationinfo.getLongitude());
                sb.append("&");
                sb.append("lat=" + locationinfo.getLatitude());
                sb.append("&");
            }
            sb.append("version=" + mVersion);
            sb.append("&");
            sb.append("system=android");
            // DeviceToken goes only to the API host; SecurityKey and userId also require a
            // logged-in user.
            if (isOwnHost(webUrl)) {
                sb.append("&");
                sb.append("DeviceToken=" + mImei);
            }
            if (isOwnHost(webUrl) && UserInfoOperation.getInstance().isLogin()) {
                sb.append("&");
                String stkey = UserInfoOperation.getInstance().getSecurityKey();
                String userId = UserInfoOperation.getInstance().getUserIdtoString();
                sb.append("SecurityKey=" + stkey);
                sb.append("&");
                sb.append("userId=" + userId);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The parameters are simply appended to the end of the address, so everything after its
        // last character is taken as-is.
        String resurl = webUrl + sb.toString();

        return resurl;
    }

    /**
     * 是否本站地址：与接口基础地址同一主机
     */
    private static boolean isOwnHost(String url) {
        // The API host is read from UrlConfig.get_php_api_url(false, ""). A URL with no host, e.g.
        // a javascript: or unparseable one, gives null and so false. Both warpUrl and the
        // geolocation prompt rely on this check.
        String host = Uri.parse(url).getHost();
        return host != null && host.equals(Uri.parse(UrlConfig.get_php_api_url(false, "")).getHost());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            // A GROUP page that has back history asks for confirmation through
            // Utilites.showTipsAndFinish; otherwise the activity closes without stepping back
            // through the WebView's history, unlike the system back key.
            if (mType == BannerType.GROUP) {
                if (mWebview.canGoBack()) {
                    Utilites.showTipsAndFinish(this,
                            R.string.group_finish_tips, R.string.group_to_my,
                            R.string.group_cancle);
                } else {
                    startMyTabActivity();
                    finish();
                }
            } else {
                startMyTabActivity();
                finish();
            }
            break;
        case R.id.bt_share:
            StatisticsClient.getInstance().onEvent(0, 0,
                    91, 0, mHtmlUrl);

            // The share button is shown only after getValue has set mShareUri, so the Uri here
            // comes from the current or an earlier page's appShare value.
            Uri uri = Uri.parse(mShareUri);
            share(uri);
            break;
        case R.id.layout_badnet:
            refresh();
            break;
        case R.id.bt_refresh:
            StatisticsClient.getInstance().onEvent(0, 0,
                    80, 0, mHtmlUrl);
            refresh();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView history first and closes the activity only when there is
        // no page to go back to.
        if (!webViewBack()) {
            startMyTabActivity();
            finish();
        }
    }

    protected void startMyTabActivity() {
        // Only when this is the sole activity in the stack is the main tab screen started, so that
        // finishing this one still leaves the app on a screen.
        int stackCount = OsUtils.getActivityStackCount(this);
        if (stackCount == 1) {
            Intent start = new Intent(this, MainTabActivity.class);
            start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(start);
        }
    }

    /**
     * WebView回退一步，当回退到了WebView自身的第一个页面时，则退出本个activity
     *
     * @return true 若本次需要拦截 false 直接finish
     */
    private boolean webViewBack() {
        boolean intercept = false;
        if (mWebview.canGoBack()) {
            intercept = true;
            mWebview.goBack();
            if (!mWebview.canGoBack()) {
                // 正在退出第一个网页
            }
        }
        return intercept;
    }

    private void refresh() {
        // Hides the bad-network view before reloading.
        sendEmptyUiMessage(MSG_START);
        if (mWebview != null) {
            // The counter restarts at 1 when the saved address differs from the current one and
            // grows otherwise, including while mHistoryUrl is still null. Tapping three times on
            // the same page gives 1, 2, 3, and the third tap blanks the page and resets the count
            // to 0.
            if (mHistoryUrl != null
                    && (mHistoryUrl == null || !mHistoryUrl.equals(mWebview
                            .getUrl()))) {
                mRefreshTime = 1;
            } else {
                mRefreshTime++;
            }
            if (mRefreshTime > 2) {
                // 重复访问问题
                mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                        null);
                mRefreshTime = 0;
            }
            // 执行重新载入操作
            if (mWebview.getUrl() != null
                    && !"about:blank".equals(mWebview.getUrl())) {
                mWebview.reload();
                // After a reload, the current address is remembered for the next comparison and
                // fallback.
                mHistoryUrl = mWebview.getUrl();
            } else { // 保存的情况下重新载入URL
                if (TextUtils.isEmpty(mHistoryUrl)) {
                    mWebview.loadUrl(mWebUrl);
                } else {
                    mWebview.loadUrl(mHistoryUrl);
                }

            }
        }
    }

    /**
     * The last path segment is reused as the query of a new Uri so that its parameters can be read
     * by name, e.g. ".../share/title=A&content=B&url=C" gives title A, content B and url C.
     */
    private void share(Uri oUri) {
        Uri nUri = Uri.parse("sollavex://share?" + oUri.getLastPathSegment());
        // The fields are overwritten only when imageUrl or url is present; otherwise values from
        // an earlier share are kept.
        if (!TextUtils.isEmpty(nUri.getQueryParameter("imageUrl"))
                || !TextUtils.isEmpty(nUri.getQueryParameter("url"))) {
            mTitle = nUri.getQueryParameter("title");
            mContent = nUri.getQueryParameter("content");
            mImageUrl = nUri.getQueryParameter("imageUrl");
            mUrl = nUri.getQueryParameter("url");
        }

        // Without an image URL nothing is shown; the share panel opens only after the image has
        // loaded.
        if (!TextUtils.isEmpty(mImageUrl)) {

            mImageLoader.loadImage(mImageUrl, mOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            Toast.makeText(BannerWebViewActivity.this,
                                    R.string.network_error_text,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, final Bitmap loadedImage) {
                            // mOptions caches on disk, so the loaded image is read back from the
                            // disk cache and its local file path is passed to the share panel.
                            File cacheFile = mImageLoader.getDiscCache().get(
                                    mImageUrl);
                            final String path = cacheFile.getPath();
                            try {
                                OneKeyShareController controller = new OneKeyShareController(
                                        BannerWebViewActivity.this);

                                controller
                                        .setModifyEditCallback(new ModifyEditCallback() {
                                            @Override
                                            public void onModifyEdit(
                                                    HashMap<String, Object> data,
                                                    Platform plat) {
                                                // For SinaWeibo the edited text is replaced by the
                                                // content followed directly by the url.
                                                if (SinaWeibo.NAME.equals(plat
                                                        .getName())) {
                                                    data.put("text", mContent
                                                            + mUrl);
                                                }
                                            }
                                        });
                                // The share link is URL-decoded before use; the callback below
                                // changes the content for each target platform.
                                controller
                                        .share(mTitle,
                                                mContent,
                                                path,
                                                null,
                                                URLDecoder.decode(mUrl, "utf-8"),
                                                new PlatformActionListener() {

                                                    @Override
                                                    public void onError(
                                                            Platform platform,
                                                            int action,
                                                            Throwable throwable) {

                                                    }

                                                    @Override
                                                    public void onComplete(
                                                            Platform platform,
                                                            int action,
                                                            HashMap<String, Object> result) {
                                                        // 完成分享活动成长体系统计
                                                        GrowUpManager
                                                                .getInstance()
                                                                .yunyingActivityShareCallBack(
                                                                        BannerWebViewActivity.this,
                                                                        4);
                                                    }

                                                    @Override
                                                    public void onCancel(
                                                            Platform platform,
                                                            int action) {

                                                    }
                                                },
                                                new ShareContentCustomizeCallback() {
                                                    @Override
                                                    public void onShare(
                                                            Platform platform,
                                                            Platform.ShareParams params) {
                                                        // Wechat gets title, text, the cached image path and
                                                        // the decoded link.
                                                        if (Wechat.NAME
                                                                .equals(platform
                                                                        .getName())) {
                                                            params.setShareType(4);
                                                            params.setText(mContent);
                                                            params.setTitle(mTitle);
                                                            params.setImageUrl(path);
                                                            try {
                                                                params.setUrl(URLDecoder
                                                                        .decode(mUrl,
                                                                                "utf-8"));
                                                            } catch (UnsupportedEncodingException e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else if (WechatMoments.NAME
                                                                .equals(platform
                                                                        .getName())) {
                                                            // WechatMoments gets the title and the decoded link
                                                            // with empty text.
                                                            params.setTitle(mTitle);
                                                            try {
                                                                params.setUrl(URLDecoder
                                                                        .decode(mUrl,
                                                                                "utf-8"));
                                                            } catch (UnsupportedEncodingException e) {
                                                                e.printStackTrace();
                                                            }
                                                            params.setText("");
                                                            params.setShareType(4);
                                                        } else if (ShortMessage.NAME
                                                                .equals(platform
                                                                        .getName())) {
                                                            // ShortMessage gets one text: the content followed
                                                            // directly by the undecoded url.
                                                            params.setText(mContent
                                                                    + mUrl);
                                                        } else if (QQ.NAME
                                                                .equals(platform
                                                                        .getName())) {
                                                            Toast.makeText(
                                                                    BannerWebViewActivity.this,
                                                                    "正在跳转到qq,请稍候...",
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        } else if (QZone.NAME
                                                                .equals(platform
                                                                        .getName())) {
                                                            Toast.makeText(
                                                                    BannerWebViewActivity.this,
                                                                    "正在跳转到qq空间,请稍候...",
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }

                                                    }
                                                },
                                                new OneKeyShareController.ExpandClickListener() {
                                                    @Override
                                                    public void onExpandClick(
                                                            View v) {
                                                        // Copies the address as received, not the wrapped
                                                        // one.
                                                        Utilites.copyText(
                                                                BannerWebViewActivity.this,
                                                                mHtmlUrl);
                                                        Toast.makeText(
                                                                BannerWebViewActivity.this,
                                                                getString(R.string.share_copy_succeed),
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                });

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    protected void handleUiMessage(final Message msg) {
        // Messages can arrive after onDestroy because MSG_BAD_NET is posted with a delay, so they
        // are dropped once the WebView is gone.
        if (mIsDestroy)
            return;
        switch (msg.what) {
        case MSG_BAD_NET:
            // Only the timeout from the latest load acts: if page A starts at t1 and page B at t2
            // within 15 s, the message carrying t1 no longer matches and is ignored. The
            // bad-network view is shown only when the page has not finished and its progress is
            // below 30.
            if (mRefreshTimeMills == ((Long) msg.obj).longValue()) {
                if (!mIsFinishLoad && mWebview.getProgress() < 30) {
                    mWebview.stopLoading();
                    mVBadNet.setVisibility(View.VISIBLE);
                }
            }
            break;

        case MSG_START:
            mVBadNet.setVisibility(View.GONE);
            break;

        }
    }

    /**
     * 用于js 和java交互的对象
     *
     */
    final class JavaLocalObject {

        @JavascriptInterface
        public void showHtml(String html) {
        }

        /**
         * Called from page script; JavaScript interface methods run off the UI thread, so the view
         * changes are posted with runOnUiThread. A null value changes nothing.
         */
        @JavascriptInterface
        public void getValue(final String value) {
            if (value != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View shareView = findViewById(R.id.bt_share);
                        shareView.setVisibility(View.VISIBLE);
                        shareView.setOnClickListener(BannerWebViewActivity.this);
                        // Set on the UI thread together with the button's visibility, so onClick
                        // never sees the button without a stored Uri.
                        mShareUri = value;
                    }
                });
            }

        }
    }

    /**
     * 页面类型
     */
    public enum BannerType {
        NORMAL, // 外部跳转
        FAQ, // FAQ跳转
        GROUP;
    }
}
