/*
 * Downloads an APK from the URL in the start intent, shows its progress in a status-bar
 * notification and, once the file is saved, opens the package installer for it. onCreate registers
 * the cancel receiver and fixes the target path. onStartCommand deletes any old file there and
 * starts the download with MyFileHandler. Its callbacks drive the notification through
 * getNotifation, and progress goes through the main-thread handler. The handler, the receiver and
 * the callbacks share the progress, view, manager and isSend fields, and a static flag lets other
 * code ask whether a download is running; tapping the notification broadcasts the cancel action,
 * which stops the request and the service.
 */
package com.sollavex.app;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.sollavex.app.common.FileUtils;
import com.sollavex.app.net.APIRestClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * @describe 描述：更新服务
 */
@SuppressLint("NewApi") public class UpdateService extends Service {
    public static final String NAME = "UpdateService";
    private static final String TAG = "UpdateService";
    private RemoteViews view;
    private int progress;
    /**
     * Holds the single notification under the key "notifation"; before API 14 the same object is
     * fetched and reused, so its RemoteViews keep the progress the handler wrote into them.
     */
    private Map<String, Notification> notificationMap = new HashMap<String, Notification>();
    private AppContext appContext;
    private Notification noti = null;
    private NotificationManager manager;
    public String url;

    private static final int REQUESTCODE = 0x00008888;
    /**
     * Broadcast action sent by tapping the notification; mBroadcastReceiver listens for it to
     * cancel the download.
     */
    private final String ACTION_NAME = "stop";
    private String path;
    /**
     * Cleared on cancel so that progress callbacks still arriving afterwards stop posting refresh
     * messages.
     */
    private boolean isSend = true;
    /**
     * Static so it can be read without a service instance; set in onStart and cleared on success,
     * failure or cancel.
     */
    private static boolean isDownloading = false;

    /**
     * 描述：返回更新程序是否在更行中
     */
    public static boolean isDownloading() {
        return isDownloading;
    }

    /**
     * 描述：下载完，软件安装文件名
     */
    private static final String APKNAME = "sollavex.apk";

    /**
     * 描述：刷新下载进度
     */
    private static final int MSG_REFRESH = 2;
    /**
     * Last percentage seen by onProgress, used so each multiple of ten is sent only once.
     */
    private int current;
    /**
     * Created while the service is constructed, so it runs on that thread and applies the progress
     * updates posted from the download callbacks there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int stauts = msg.what;
            switch (stauts) {
                case MSG_REFRESH:
                    progress = msg.arg1;
                    // Before API 14 the notification uses a custom RemoteViews layout, so its bar
                    // and text are set by hand; from 14 on, getNotifation rebuilds the whole
                    // notification from progress alone.
                    if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                        view.setProgressBar(R.id.pb_progress, 100, progress,
                                false);
                        view.setTextViewText(R.id.tv_pro, progress + "%");
                        manager.notify(R.drawable.ic_launcher,
                                getNotifation());
                        // At 100% the title switches to the install prompt.
                        if (progress == 100) {
                            view.setTextViewText(R.id.tv_title, getResources()
                                    .getString(R.string.click_install));
                        }
                    }
                    manager.notify(R.drawable.ic_launcher, getNotifation());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 描述：下载apk
     */
    class MyFileHandler extends FileAsyncHttpResponseHandler {

        /**
         * Writes the response body straight to the fixed path, so onCreate must already have set
         * path.
         */
        public MyFileHandler() {
            super(new File(path));
        }

        @Override
        public void onStart() {
            // The manager and layout are first created here, so the handler and the later
            // callbacks rely on onStart having run.
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            view = new RemoteViews(getPackageName(), R.layout.notification_download);
            manager.notify(R.drawable.ic_launcher, getNotifation());
            view.setTextViewText(R.id.tv_title, getResources().getString(R.string.downloadding));
            manager.notify(R.drawable.ic_launcher, getNotifation());
            isDownloading = true;
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // Example: 3,000 of 10,000 bytes gives 30; if the previous call saw 29, a refresh for
            // 30 is sent, but a second call at 30 is not, because current is already 30.
            int present = (int) (bytesWritten * 100.0 / totalSize);
            if (present > current && present % 10 == 0) {
                Message msg = new Message();
                msg.what = MSG_REFRESH;
                msg.arg1 = present;
                if (isSend) {
                    handler.sendMessage(msg);
                }
            }
            current = present;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, File file) {
            view.setTextViewText(R.id.tv_title, getResources().getString(R.string.click_install));
            manager.notify(R.drawable.ic_launcher, getNotifation());
            // A non-null file means the APK was saved, so the progress notification is removed and
            // the installer opened; otherwise a failure notification is shown that still cancels
            // on tap.
            if (file != null) {
                manager.cancel(R.drawable.ic_launcher);
                startActivity(getIntent());
            } else if (Build.VERSION.SDK_INT < 14) {
                view.setTextViewText(R.id.tv_title, getResources().getString(R.string.install_fail));
                manager.notify(R.drawable.ic_launcher, getNotifation());
            } else {
                Notification noti = new Notification.Builder(appContext).setContentTitle(getResources().getString(R.string.app_name)).
                        setSmallIcon(R.drawable.ic_launcher).
                        setProgress(100, progress, false).
                        setContentText(getResources().getString(R.string.install_fail) + "    " + getResources().getString(R.string.update_tips_cancel)).getNotification();
                Intent i = new Intent(ACTION_NAME);
                PendingIntent pd = PendingIntent.getBroadcast(UpdateService.this, REQUESTCODE, i, REQUESTCODE);
                noti.contentIntent = pd;
                manager.notify(R.drawable.ic_launcher, noti);
            }
            isDownloading = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            if (Build.VERSION.SDK_INT < 14) {
                view.setTextViewText(R.id.tv_title, getResources().getString(R.string.download_fail));
                manager.notify(R.drawable.ic_launcher, getNotifation());
            } else {
                Notification noti = new Notification.Builder(appContext).setContentTitle(getResources().getString(R.string.app_name)).
                        setSmallIcon(R.drawable.ic_launcher).
                        setContentText(getResources().getString(R.string.download_fail) + "    " + getResources().getString(R.string.update_tips_cancel)).getNotification();
                Intent i = new Intent(ACTION_NAME);
                PendingIntent pd = PendingIntent.getBroadcast(UpdateService.this, REQUESTCODE, i, REQUESTCODE);
                noti.contentIntent = pd;
                manager.notify(R.drawable.ic_launcher, noti);
            }
            isDownloading = false;
        }

        @Override
        public void onFinish() {
            // Stops the service ten seconds after any outcome; passing startId means a newer start
            // request keeps the service alive.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UpdateService.this.stopSelf(startId);
                }
            }, 10000);
        }

    }

    private int startId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Kept for the stopSelf(startId) call in onFinish.
        this.startId = startId;
        url = intent.getStringExtra("url");
        // Only http and https URLs start a download; any other value leaves the service running
        // with nothing to do.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            File f = new File(path);
            // Removes an APK left by an earlier download before fetching the new one.
            if (f.exists()) f.delete();
            APIRestClient.download(this, url, new MyFileHandler());
        }
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * 描述：获取安装apk的Intent
     */
    public Intent getIntent() {
        // Views the saved file with the APK MIME type, which hands it to the package installer;
        // NEW_TASK is required to start an activity from a service context.
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 描述：获取Notifation
     */
    public Notification getNotifation() {
        // From API 14 a new notification is built on every call, with the current progress in both
        // the text and the bar; below that the stored one is reused.
        if (Build.VERSION.SDK_INT >= 14) {
            noti = new Notification.Builder(appContext)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentText("下载中...已下载"
                            + progress + "%" + "    " + getResources().getString(R.string.update_tips_cancel))
                    .setProgress(100, progress, false)
                    .getNotification();
            // Tapping either form of the notification sends the stop broadcast.
            Intent i = new Intent(ACTION_NAME);
            PendingIntent pd = PendingIntent.getBroadcast(
                    UpdateService.this, REQUESTCODE, i,
                    REQUESTCODE);
            noti.contentIntent = pd;
            notificationMap.put("notifation", noti);
            return noti;
        } else {
            if (notificationMap.get("notifation") == null) {
                noti = new Notification();
                noti.contentView = view;
                noti.flags = Notification.FLAG_AUTO_CANCEL;
                noti.icon = R.drawable.ic_launcher;
            }
            Intent i = new Intent(ACTION_NAME);
            PendingIntent pd = PendingIntent.getBroadcast(
                    UpdateService.this, REQUESTCODE, i,
                    REQUESTCODE);
            noti.contentIntent = pd;
            notificationMap.put("notifation", noti);
            return notificationMap.get("notifation");
        }
    }

    /**
     * 描述：取消下载后取消Notification以及关闭Service
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Cancelling clears both flags, removes the notification, aborts the HTTP request tied
            // to this service and stops it.
            if (action.equals(ACTION_NAME)) {
                isSend = false;
                isDownloading = false;
                manager.cancel(R.drawable.ic_launcher);
                APIRestClient.cancelRequest(UpdateService.this);
                UpdateService.this.stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so each service instance registers and
        // unregisters once.
        registerBoradcastReceiver();
        appContext = (AppContext) getApplication();
        String dir = FileUtils.mkDir("apk");
        // Single fixed file used for deletion, download and the install intent.
        path = dir + File.separator + APKNAME;
        Log.v(TAG, "path1=" + path);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // manager is only set once a download has started, hence the null check.
        if (manager != null) {
            manager.cancel(R.drawable.ic_launcher);
        }
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 描述：注册广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

}
