/*
 * Runs as an unbound service that keeps a local cache of remote resource files. Started with a URL
 * extra, it downloads that one file; started without one, it requests the resource URL list and
 * takes the reply through the event bus under the ui_all_resource tag. For a list, it downloads
 * every entry and deletes cached files whose names are not in the list; on an error, it stops
 * itself. Files are saved under the cache path by their last URL segment, and downloads run only
 * on WiFi.
 */
package com.sollavex.app.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.resource.ResourceEntity;
import com.sollavex.model.net.RestAction;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class FileDownloader extends Service {

    /**
     * Intent extra key for a single file URL; whether the intent has it decides which path
     * onStartCommand takes.
     */
    public static final String URL = "extra";

    private boolean isWifi = false;

    private String cacheDir;

    @Override
    public void onCreate() {
        super.onCreate();

        // Registration is needed for the two ui_all_resource subscribers to receive results;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        if (intent.hasExtra(URL)) {
            String url = intent.getStringExtra(URL);
            Log.i("tag", "url = " + url);
            downloadFile(url);
        } else {
            getResourceURLs();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void downloadFile(String url) {

        if (!NetworkUtils.isWiFiConnect(this)) {
            return;
        }
        // Takes the text after the last slash, so a/b/c.png gives c.png; with no slash,
        // lastIndexOf is -1 and the whole string is kept.
        String filename = url.substring(url.lastIndexOf('/') + 1, url.length());
        File downLoadFile = new File(FileUtils.getCachePath(), filename);
        // An existing file with that name counts as cached and is not fetched again.
        if (downLoadFile.exists()) {
            Log.i("tag", "file Exist = " + downLoadFile.getAbsolutePath());
        } else {
            APIRestClient.download(this, url, new FileAsyncHttpResponseHandler(downLoadFile, true) {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    Log.i("tag", "download Failure = " + file.getAbsolutePath());
                    file.delete();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    Log.i("tag", file.getAbsolutePath());
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    Log.i("ttt", "percent = " + bytesWritten + "/" + totalSize);
                }
            });
        }
    }

    public static void startService(Context act, String url) {
        Intent intent = new Intent(act, FileDownloader.class);
        intent.putExtra(URL, url);
        act.startService(intent);
    }

    public static void startService(Context act) {
        Intent intent = new Intent(act, FileDownloader.class);
        act.startService(intent);
    }

    private void getResourceURLs() {
        // Results come back under the ui_all_resource tag given to the handler, which the two
        // subscribers below listen on.
        RestAction.getInstance().getByPhp(this, com.sollavex.app.net.UrlConfig.get_php_api_url(false, "portal/animation/getSourceUrl"),
                new RequestParams(), RestAction.generateHandler(ResourceEntity.class, "ui_all_resource"));
    }

    @Subscriber(tag = "ui_all_resource")
    public void onSuccess(ResourceEntity entity) {
        if (entity.getContent() != null && entity.getContent().size() > 0) {

            // The downloads start before transToMd5 rewrites the list, because that rewrite
            // replaces each URL with a bare file name.
            for (String url : entity.getContent()) {
                downloadFile(url);
                Log.i("tag", "download URL = " + url);
            }
            File directory = new File(FileUtils.getCachePath());
            String[] nameArray = directory.list();
            // the cache directory may not exist yet
            List<String> localList = new ArrayList<String>();
            if (nameArray != null) {
                localList.addAll(Arrays.asList(nameArray));
            }
            List<String> serverList = entity.getContent();
            transToMd5(serverList);
            // What remains are cached names that are absent from the server list; getCachePath
            // ends in a separator, so the name appends directly.
            localList.removeAll(serverList);
            for (String temp : localList) {
                String url = FileUtils.getCachePath() + temp;
                File file = new File(url);
                if (file.exists()) {
                    file.delete();
                }
            }

        }
    }

    /**
     * Rewrites the given list in place, replacing each URL with its last path segment, which is
     * the same name downloadFile saves under.
     */
    private void transToMd5(List<String> content) {
        for (int i = 0; i < content.size(); i++) {
            String url = content.get(i);
            String packageName = url.substring(url.lastIndexOf('/') + 1, url.length());
            content.set(i, packageName);
        }
    }

    @Subscriber(tag = "ui_all_resource")
    public void onFailure(ErrorEntity entity) {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
