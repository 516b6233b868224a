// 替身：代替 universal-image-loader 1.9.5 中的 ImageDownloader 接口，换成应用所用分支的版本：
// Scheme 多一个 YCF_CONTENT（按 id 取系统媒体库 MediaStore 中的图片）。其余常量与 1.9.5 同名，
// 1.9.5 jar 中按名字对 Scheme 做 switch 的类照常可用。
package com.nostra13.universalimageloader.core.download;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 按图片 URI 取得图片数据流。
 */
public interface ImageDownloader {

    InputStream getStream(String imageUri, Object extra) throws IOException;

    /** 图片 URI 的协议 */
    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"),
        /** 系统媒体库中的图片，URI 为 ycfcontent://图片id */
        YCF_CONTENT("ycfcontent"),
        UNKNOWN("");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        /** URI 所属的协议，无法识别时为 UNKNOWN */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s != UNKNOWN && s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        /** 给路径加上本协议前缀 */
        public String wrap(String path) {
            return uriPrefix + path;
        }

        /** 去掉本协议前缀 */
        public String crop(String uri) {
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] 不是 [%2$s] 协议", uri, scheme));
            }
            return uri.substring(uriPrefix.length());
        }
    }
}
