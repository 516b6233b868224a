/*
 * Chooses between a cached file and a fresh request through a pluggable handler, and writes and
 * reads cache files. The handler supplies the cache path, performs network requests and receives
 * cached text. setIRequestHandler must be called before requestData. A cache file counts as stale
 * when it is older than 15 minutes or empty.
 */
package com.sollavex.app.common;

import android.text.TextUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class RequestAndCacheUtils {

    private IRequestHandler mRequestHandler;

    private static final long CACHE_EXPIRED_TIME = 15 * 60 * 1000; // 15分钟过期

    public void setIRequestHandler( IRequestHandler iCallBack) {
        this.mRequestHandler = iCallBack;
    }

    /**
     * When force is true, the cache is skipped and objs go straight to requestByURL.
     */
    public void requestData(boolean force, Object... objs) {
        if ( mRequestHandler == null )
            throw new NullPointerException("IRequestHandler is null, setIRequestHandler is required");
        if (force) {
            mRequestHandler.requestByURL( objs );
        } else {
            // 获取cache 路径
            String cachePath = mRequestHandler.getCachePath();
            File cacheFile = new File(cachePath);
            if (cacheFile.exists()
                    && !isExpired(cacheFile.lastModified())) {
                // 获取结果从缓存中
                String cached = getResultByCache(cachePath, objs);
                // 回调分析
                mRequestHandler.onCacheResult(cached);
            } else {
                // 重新请求
                mRequestHandler.requestByURL( objs );
            }
        }
    }

    /**
     * 判断修改时间是否过期
     * 
     * @param lastModified
     * @return
     */
    private boolean isExpired(long lastModified) {
        long curtime = System.currentTimeMillis();
        // The comparison is strict. A file modified 20 minutes ago gives 1,200,000 > 900,000 and
        // is expired, while exactly 15 minutes is not.
        return (curtime - lastModified > CACHE_EXPIRED_TIME);
    }

    /**
     * the whole url
     * 
     * @param url
     * @param content 要缓存的内容
     * @return
     */
    public boolean savaToCache(String url, String content) {
        File f = new File(url); // if the parent dirs are missing, writestring will
                                // throw exception
        try {
            // Parent directories are created only for a missing file, so the write does not fail
            // on a new path.
            if (!f.exists()) {
                File parent = f.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
            }
            FileUtils.writeStringToFile(f, content);
        } catch (IOException e) {
            e.printStackTrace();
            // Returns false when the write throws IOException.
            return false;
        }
        return true;
    }

    private String readFromCache(String path) {
        String json = null;
        File f = new File(path);
        // Returns null for a missing file or a failed read.
        if (!f.exists())
            return json;
        try {
            json = FileUtils.readFileToString(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    private String getResultByCache(String path, Object... objs) {
        String temp = readFromCache(path);
        if (TextUtils.isEmpty(temp)) { // 文件内容为空时，认为cache失效，重新加载data
            mRequestHandler.requestByURL( objs );
            temp = null;
        }
        return temp;
    }
}
