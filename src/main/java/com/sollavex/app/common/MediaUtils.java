/*
 * Reads image rows from the system MediaStore and wraps each row in an ImageProperty. getImagePro
 * queries one image URI, and isImgAvailable builds that URI from an id to test whether the image
 * still exists. listAllImage walks the whole external image table newest first and can also
 * collect the rows whose ids the caller marked as selected. All three share IMAGE_PROJECTION and
 * fromCursor, so cursor columns are read by position.
 */
package com.sollavex.app.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 读取系统相册（MediaStore）中的图片信息
 */
public class MediaUtils {

    /**
     * The column order is the contract with fromCursor, which reads index 0 as the id through
     * index 5 as the orientation; reordering or inserting a column shifts every field.
     */
    private static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.ORIENTATION};

    /**
     * 一张图片的属性
     */
    public static class ImageProperty implements Serializable {
        private static final long serialVersionUID = 1L;
        /** MediaStore中的图片_ID */
        public String id;
        /** 图片文件路径 */
        public String fullPath;
        /** 文件名 */
        public String displayName;
        /** 相册ID */
        public String bunketId;
        /** 相册名 */
        public String bunketName;
        /** 旋转角度 */
        public String ori;
        /** 0 未加载，1 已加载，-1 加载失败 */
        public int state;

        public ImageProperty(String id, String fullPath, String displayName, String bunketId,
                             String bunketName, String ori, int state) {
            this.id = id;
            this.fullPath = fullPath;
            this.displayName = displayName;
            this.bunketId = bunketId;
            this.bunketName = bunketName;
            this.ori = ori;
            this.state = state;
        }

        /**
         * Two properties are equal only by MediaStore id, so the same image read by separate
         * queries matches in sets and maps; with a null id an object equals nothing but itself.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ImageProperty) || id == null) {
                return false;
            }
            return id.equals(((ImageProperty) o).id);
        }

        /**
         * Kept consistent with equals: id based, falling back to identity when id is null.
         */
        @Override
        public int hashCode() {
            return id == null ? System.identityHashCode(this) : id.hashCode();
        }
    }

    private static ImageProperty fromCursor(Cursor c) {
        // Every property built from a row starts with state 0.
        return new ImageProperty(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                c.getString(4), c.getString(5), 0);
    }

    /**
     * 查询一张图片，已不存在时返回null
     */
    public static ImageProperty getImagePro(Context context, Uri imageUri) {
        ImageProperty imgPro = null;
        Cursor c = null;
        try {
            // Any provider failure is logged and null is returned, the same as a missing row; the
            // finally block closes the cursor on both paths.
            c = context.getContentResolver().query(imageUri, IMAGE_PROJECTION, null, null, null);
            if (c != null && c.moveToFirst()) {
                imgPro = fromCursor(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return imgPro;
    }

    /**
     * 图片仍存在时返回其id，否则返回空串
     */
    public static String isImgAvailable(Context context, String id) {
        if (id == null) {
            return "";
        }
        ImageProperty imgPro = getImagePro(context,
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
        return imgPro == null ? "" : id;
    }

    /**
     * 列出所有图片（新的在前），selectedIds中的图片同时放入selResult
     */
    public static ArrayList<ImageProperty> listAllImage(Context context, HashSet<String> selectedIds,
                                                        HashMap<String, ImageProperty> selResult) {
        ArrayList<ImageProperty> result = new ArrayList<ImageProperty>();
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (c != null) {
                // If the query throws part way through, the rows read so far are still returned.
                while (c.moveToNext()) {
                    ImageProperty imgPro = fromCursor(c);
                    result.add(imgPro);
                    // Selection happens only when both the id set and the map are given; the map
                    // gets the same instances stored in the list, so a state change on one is seen
                    // through the other, and a selected id no longer in MediaStore never appears.
                    if (selectedIds != null && selResult != null && selectedIds.contains(imgPro.id)) {
                        selResult.put(imgPro.id, imgPro);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
}
