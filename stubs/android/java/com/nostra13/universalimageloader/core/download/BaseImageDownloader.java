// 替身：代替 universal-image-loader 1.9.5 中的 BaseImageDownloader，换成应用所用分支的版本：
// 另外能取 ImageDownloader.Scheme.YCF_CONTENT（系统媒体库中按 id 的图片）的数据流，磁盘缓存这一步才不会失败。
package com.nostra13.universalimageloader.core.download;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 默认的图片下载器：http/https、file、content、assets、drawable 以及 ycfcontent（媒体库图片 id）。
 */
public class BaseImageDownloader implements ImageDownloader {
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000;
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000;

    protected static final int BUFFER_SIZE = 32 * 1024;
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    protected static final int MAX_REDIRECT_COUNT = 5;

    protected final Context context;
    protected final int connectTimeout;
    protected final int readTimeout;

    public BaseImageDownloader(Context context) {
        this(context, DEFAULT_HTTP_CONNECT_TIMEOUT, DEFAULT_HTTP_READ_TIMEOUT);
    }

    public BaseImageDownloader(Context context, int connectTimeout, int readTimeout) {
        this.context = context.getApplicationContext();
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        Scheme scheme = Scheme.ofUri(imageUri);
        if (scheme == Scheme.HTTP || scheme == Scheme.HTTPS) {
            return getStreamFromNetwork(imageUri, extra);
        } else if (scheme == Scheme.FILE) {
            // universal-image-loader 1.9.5 returns a thumbnail for video files, and for content
            // URIs it also handles video thumbnails and contact photos. This stub always opens the
            // raw file or content stream instead.
            String path = Scheme.FILE.crop(imageUri);
            return new ContentLengthInputStream(new BufferedInputStream(new FileInputStream(path), BUFFER_SIZE),
                    (int) new File(path).length());
        } else if (scheme == Scheme.CONTENT) {
            return openContent(Uri.parse(imageUri));
        } else if (scheme == Scheme.YCF_CONTENT) {
            String imageId = Scheme.YCF_CONTENT.crop(imageUri);
            return openContent(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId));
        } else if (scheme == Scheme.ASSETS) {
            return context.getAssets().open(Scheme.ASSETS.crop(imageUri));
        } else if (scheme == Scheme.DRAWABLE) {
            return context.getResources().openRawResource(Integer.parseInt(Scheme.DRAWABLE.crop(imageUri)));
        }
        throw new UnsupportedOperationException("不支持的图片 URI：" + imageUri);
    }

    private InputStream openContent(Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("无法打开 " + uri);
        }
        return in;
    }

    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        HttpURLConnection conn = createConnection(imageUri);
        int redirects = 0;
        while (conn.getResponseCode() / 100 == 3 && redirects < MAX_REDIRECT_COUNT) {
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            conn = createConnection(new URL(conn.getURL(), location).toString());
            redirects++;
        }
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            int code = conn.getResponseCode();
            conn.disconnect();
            throw new IOException("图片请求失败，响应码 " + code);
        }
        return new ContentLengthInputStream(new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE),
                conn.getContentLength());
    }

    protected HttpURLConnection createConnection(String url) throws IOException {
        String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);
        HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }
}
