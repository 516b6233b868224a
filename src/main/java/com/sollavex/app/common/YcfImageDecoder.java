/*
 * Extends the Universal Image Loader decoder so that YCF_CONTENT URIs are decoded from device
 * MediaStore images, while every other scheme goes to the base decoder. The rest of such a URI is
 * treated as a MediaStore image id, and MediaUtils reads its properties. BitmapUtil then builds
 * either a thumbnail, when the downloader extra equals TAG_THUMBNAIL, or a large bitmap bounded by
 * the screen's pixel size, both using the image's ori value.
 */
package com.sollavex.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sollavex.app.AppContext;

import java.io.IOException;

public class YcfImageDecoder extends BaseImageDecoder {
    public static final String TAG_THUMBNAIL = "tag_thumbnail";

    public YcfImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {

        Bitmap bitmap = null;
        Context context = AppContext.getAppContext();
        if (ImageDownloader.Scheme.ofUri(decodingInfo.getOriginalImageUri()) == ImageDownloader.Scheme.YCF_CONTENT) {
            String imageId = ImageDownloader.Scheme.YCF_CONTENT.crop(decodingInfo.getOriginalImageUri());
            MediaUtils.ImageProperty imagePro = MediaUtils.getImagePro(context, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId));
            // When no image properties are found for the id, null is returned instead of a bitmap.
            if (imagePro != null) {
                Object extra = decodingInfo.getExtraForDownloader();
                if (extra != null && TAG_THUMBNAIL.equals(extra)) {
                    bitmap = BitmapUtil.getThumbnailFinal(context, imageId, imagePro.ori);
                } else {
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    bitmap = BitmapUtil.getLargeFinal(context, imageId, imagePro.ori, displayMetrics.widthPixels, displayMetrics.heightPixels);
                }
            }
        } else {
            bitmap = super.decode(decodingInfo);
        }

        return bitmap;

    }

}
