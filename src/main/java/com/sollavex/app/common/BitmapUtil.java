/*
 * Gathers bitmap helpers: a size-bounded memory cache, thumbnail and sampled decoding of
 * media-store images by id, sampled decoding of a file, and proportional scaling to a width. The
 * sampled decoders read the bounds first, pick a power-of-two sample size with
 * calculateInSampleSize, then decode for real. The media-store paths pass their result through
 * rotate, which takes an orientation string in degrees and recycles the source when it makes a
 * rotated copy. Those paths also catch exceptions and memory errors and return null.
 */
package com.sollavex.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.io.InputStream;

/**
 * 图片解码、缩放、旋转工具
 */
public class BitmapUtil {

    /**
     * 按最大内存的1/8建立图片内存缓存
     */
    public static LruCache<String, Bitmap> createBitmapCache() {
        // Capacity is in bytes, one eighth of the heap limit, e.g. a 256 MB limit gives 32 MB;
        // sizeOf must use the same unit.
        final int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        return new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are weighed by their pixel byte count, so the cache evicts by memory
                // used rather than by number of bitmaps.
                return value.getByteCount();
            }
        };
    }

    /**
     * 相册图片的缩略图（已按方向旋转）
     */
    public static Bitmap getThumbnailFinal(Context context, String imageId, String ori) {
        try {
            // imageId must be a numeric media-store id; a non-numeric one throws
            // NumberFormatException, which the catch turns into null.
            Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                    Long.parseLong(imageId), MediaStore.Images.Thumbnails.MINI_KIND, null);
            return rotate(bm, ori);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 相册图片按所需尺寸采样解码（已按方向旋转）
     */
    public static Bitmap getLargeFinal(Context context, String imageId, String ori, int reqWidth, int reqHeight) {
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass decodes only the dimensions into options and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bm;
            try {
                bm = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            return rotate(bm, ori);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按所需尺寸采样解码文件，失败返回null
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 等比缩放到指定宽度
     */
    public static Bitmap scaleToFitWidth(Bitmap src, int width) {
        if (src == null || src.getWidth() == 0) {
            return src;
        }
        // E.g. a 400x300 source scaled to width 200 gives factor 0.5 and height 150; Math.max
        // keeps the height at least 1 for very flat sources.
        float factor = width / (float) src.getWidth();
        return Bitmap.createScaledBitmap(src, width, Math.max(1, (int) (src.getHeight() * factor)), true);
    }

    /**
     * Doubles the sample size while both halved sides still reach the request, e.g. 4000x3000 for
     * 1000x750: halves 2000x1500 pass at 1 and 2, fail at 4, so 4 is returned and the decode is
     * 1000x750. Non-positive requests or an image already within them keep 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static Bitmap rotate(Bitmap bm, String ori) {
        if (bm == null || TextUtils.isEmpty(ori)) {
            return bm;
        }
        int degrees;
        try {
            degrees = Integer.parseInt(ori);
        } catch (NumberFormatException e) {
            return bm;
        }
        // Multiples of 360, including 0 and -360, need no rotation, so the source is returned
        // untouched.
        if (degrees % 360 == 0) {
            return bm;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        // createBitmap may return the source itself; recycling only a distinct copy avoids freeing
        // the returned bitmap, and callers must not use the bitmap they passed in afterwards.
        if (rotated != bm) {
            bm.recycle();
        }
        return rotated;
    }
}
