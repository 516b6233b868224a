/*
 * Application subclass that sets up the networking client, push, analytics, image loading,
 * location, sharing, skins and statistics when the process starts, and holds a static reference
 * served by getAppContext. All of the work in onCreate runs only when OsUtils.shouldInit returns
 * true; otherwise the static reference stays null and getAppContext throws. exitApp tears down
 * session state: it logs an event, cancels pending requests, closes tracked activities and deletes
 * two cached data stores.
 */
package com.sollavex.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.sollavex.app.common.ChannelReader;
import com.sollavex.app.common.OsUtils;
import com.sollavex.app.common.TagManager;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.common.YcfActivityManager;
import com.sollavex.app.common.YcfImageDecoder;
import com.sollavex.app.common.YcfImageLoaderUtils;
import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.dao.shrprefs.DestinationDao;
import com.sollavex.app.dao.shrprefs.NationHotDao;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.JPushOperator;
import com.sollavex.app.orderEvaluation.utils.OrderEvaluationUploadMgr;
import com.sollavex.app.pm.StatisticsSystemManager;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.model.net.RestAction;
import com.zhy.changeskin.SkinManager;

public class AppContext extends Application {

    /**
     * 是否为最新版本
     */
    private boolean mIsLastVersion = true;

    /**
     * Set in onCreate before initAppConfig and before the SDK calls that go through getAppContext,
     * so that ordering must be kept.
     */
    private static AppContext sAppContext;

    /**
     * Volatile so that other threads see updates; set from the install check in onCreate and
     * cleared by exitApp.
     */
    public volatile boolean mIsFirstOpen = false;
    public volatile boolean mSetChannelOk = false;
    public static String APP_PATH;

    @Override
    public void onCreate() {
        super.onCreate();
        if (OsUtils.shouldInit(this)) {
            // Class.forName loads and initializes AsyncTask on the thread running onCreate, before
            // any other code touches it.
            asynctaskErrorInit();
            sAppContext = this;
            // initAppConfig below reads the channel again through ChannelReader and passes it to
            // RestAction.
            APIRestClient.sChannel = ChannelReader.getChannel();
            APIRestClient.init(this);
            initAppConfig();

            // Only mIsFirstOpen is copied from the returned info; the version code it carries is
            // not kept here.
            WarpInstalledInfo installedInfo = Utilites.isFirstOpen(this);
            mIsFirstOpen = installedInfo.mIsFirstOpen;
            JPushOperator.init(sAppContext);
            initImageLoader(getApplicationContext());
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.setDebugMode(true);
            YcfLocationClient.init(getApplicationContext());
            StatisticsSystemManager.init(this);

            ShareSDK.initSDK(getAppContext());
            SkinManager.getInstance().init(this);
            TagManager.createInstance(this);

            // 订单评论
            OrderEvaluationUploadMgr.createInstance(this).start();

            APP_PATH = getAppContext().getFilesDir().getAbsolutePath();
        	YcfImageLoaderUtils.initImageLoader(getAppContext());

            // 统计初始化
            StatisticsClient.getInstance().createNewSession();
        }

    }

    @TargetApi(15)
    private void asynctaskErrorInit() {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出app
     */
    public void exitApp() {
        // Records the exit event before any session state is torn down.
        StatisticsClient.getInstance().onEvent(0, 0, 1004, 0, "");
        mIsFirstOpen = false;
        APIRestClient.cancelRequest(this);
        YcfActivityManager.getInstance().clearAllActivity();
        // 清空本地缓存
        new NationHotDao(this).delete();
        new DestinationDao<>(this).delete();
    }

    /**
     * 初始化ImageLoader
     * 
     * @see {@link ImageLoader}
     */
    private static void initImageLoader(Context context) {
        // Uses a thread priority of 3, keeps one cached size per image in memory, names disk cache
        // files by MD5 hash, and serves the most recently queued requests first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDecoder(new YcfImageDecoder(false))
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Defaults to true until setLastVersion is called with another value.
     */
    public boolean isLastVersion() {
        return mIsLastVersion;
    }

    public void setLastVersion(boolean isLastVersion) {
        this.mIsLastVersion = isLastVersion;
    }

    /** 第一次安装或升级版本时记录 */
    public static final class WarpInstalledInfo {
        /** 如果是首次启动，即首次启动或升级版本之类的操作，保存当前版本的versionCode */
        public int mInstalledVersionCode;
        /** 是否首次启动 */
        public boolean mIsFirstOpen;
    }

    /***
     * 这个方法用来获取ApplicationContext
     * 
     * @return
     */
    public static Context getAppContext() {
        // Calling this before onCreate has run, or in a process where shouldInit returned false,
        // throws IllegalStateException.
        if (sAppContext == null) {
            throw new IllegalStateException("Application is not created.");
        }
        return sAppContext;
    }

    /**
     * 一些推送和API所需的配置都放在此处被统一初始化。
     */
    private void initAppConfig() {
        RestAction.getInstance().init(getAppContext());
        String deviceToken = JPushOperator.getRegistrationID(getAppContext());
        RestAction.getInstance().setRegistrationID(deviceToken);
        RestAction.getInstance().setsChannel(ChannelReader.getChannel());
    }
}
