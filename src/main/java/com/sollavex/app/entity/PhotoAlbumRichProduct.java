/*
 * Holds one page of album images with a total count and converts its ImageItem entries to
 * ImageInfo objects and back. Both static converters copy description, title, url and the fade
 * flag item by item and keep the list order.
 */
package com.sollavex.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumRichProduct {

    /**
     * 总数量
     */
    private int count;

    /**
     * Entries of the current page. count is set on its own and need not equal this list's size.
     */
    private List<ImageItem> items;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ImageItem> getItems() {
        return items;
    }

    public void setItems(List<ImageItem> items) {
        this.items = items;
    }

    public static class ImageItem implements Serializable {
        /** 图片所在分类的id */
        private int imageCategoryId;
        /** 图片的id */
        private int imageId;
        /** 图片标题 */
        private String title;
        /** 图片描述 */
        private String imageDescription;
        /** 图片地址 */
        private String url;

        /**
         * Defaults to false. Besides description, title and url, it is the only field the
         * converters carry across.
         */
        private boolean isFade;

        public int getImageCategoryId() {
            return imageCategoryId;
        }

        public void setImageCategoryId(int imageCategoryId) {
            this.imageCategoryId = imageCategoryId;
        }

        public int getImageId() {
            return imageId;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageDescription() {
            return imageDescription;
        }

        public void setImageDescription(String imageDescription) {
            this.imageDescription = imageDescription;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isFade() {
            return isFade;
        }

        public void setFade(boolean fade) {
            isFade = fade;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Returns null, not an empty list, when the input is null or empty, so callers must check for
     * null. imageId and imageCategoryId are not copied, so an item converted here and back through
     * toImageItem returns with both ids at 0.
     */
    public static List<ImageInfo> toImageInfo(List<ImageItem> items) {
        List<ImageInfo> imageInfos = null;
        if (items != null && items.size() > 0) {
            imageInfos = new ArrayList<ImageInfo>();
            for (ImageItem item : items) {
                ImageInfo info = new ImageInfo();
                info.setDescription(item.getImageDescription());
                info.setTitle(item.getTitle());
                info.setUrl(item.getUrl());
                info.setFade(item.isFade());
                imageInfos.add(info);
            }
        }
        return imageInfos;
    }

    /**
     * Mirrors toImageInfo and gives the same null result for null or empty input. Each new
     * ImageItem gets only description, title, url and fade, so both ids stay 0.
     */
    public static List<ImageItem> toImageItem(List<ImageInfo> imageInfos) {
        List<ImageItem> items = null;
        if (imageInfos != null && imageInfos.size() > 0) {
            items = new ArrayList<ImageItem>();
            for (ImageInfo item : imageInfos) {
                ImageItem info = new ImageItem();
                info.setImageDescription(item.getDescription());
                info.setTitle(item.getTitle());
                info.setUrl(item.getUrl());
                info.setFade(item.isFade());
                items.add(info);
            }
        }
        return items;
    }

}
