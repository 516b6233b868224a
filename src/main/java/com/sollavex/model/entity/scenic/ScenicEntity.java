/*
 * Holds a parsed scenic-spot detail: ScenicEntity wraps one ScenicInfo, which carries the spot's
 * text fields, an album of PhotoAlbum images, a list of product categories and one featured
 * ProductInfo. Each category (ProductEntity) holds its own list of ProductInfo, so products sit
 * two levels deep, tab then item. ScenicInfo, ProductEntity and ProductInfo expose getters only,
 * and PhotoAlbum alone has setters. No field has an initializer, so every reference field stays
 * null until something fills it.
 */
package com.sollavex.model.entity.scenic;

import com.sollavex.model.entity.BaseEntity;

import java.util.List;

/**
 * 景区详情（code 1000：正常，1003：景区已下线）
 */
public class ScenicEntity extends BaseEntity {
    /**
     * Has no setter or initializer here, so it stays null unless filled by whatever builds the
     * object; check it before dereferencing.
     */
    private ScenicInfo content;

    public ScenicInfo getContent() {
        return content;
    }

    public static class ScenicInfo {
        private long scenicId;
        private String scenicName;
        private String coverPic;
        private List<PhotoAlbum> photoAlbum;
        /**
         * Despite the name, each element is a whole category (a tab with its own product list),
         * not a single product; single products are ProductEntity.ProductInfo.
         */
        private List<ProductEntity> product;
        private String address;
        private String cityName;
        private String intro;
        private String shareIntro;
        /**
         * Coordinates arrive as text, so a map caller must parse them and handle null or malformed
         * values itself.
         */
        private String longitude;
        private String latitude;
        private String openTime;
        /**
         * One product shown on its own, typed as the same ProductInfo used inside the category
         * lists.
         */
        private ProductEntity.ProductInfo hotRecommendation;

        public long getScenicId() {
            return scenicId;
        }

        public String getScenicName() {
            return scenicName;
        }

        public String getCoverPic() {
            return coverPic;
        }

        public List<PhotoAlbum> getPhotoAlbum() {
            return photoAlbum;
        }

        public List<ProductEntity> getProduct() {
            return product;
        }

        public String getAddress() {
            return address;
        }

        public String getCityName() {
            return cityName;
        }

        public String getIntro() {
            return intro;
        }

        public String getShareIntro() {
            return shareIntro;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getOpenTime() {
            return openTime;
        }

        public ProductEntity.ProductInfo getHotRecommendation() {
            return hotRecommendation;
        }
    }

    /** 景区相册图片 */
    public static class PhotoAlbum {
        private String title;
        private String file;
        private String fileId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    /** 产品分类（一个标签页） */
    public static class ProductEntity {
        private long itemNo;
        private String name;
        /**
         * Reported together with the category; nothing here ties it to product.size(), so do not
         * assume the two agree.
         */
        private int productTotal;
        private List<ProductInfo> product;

        public long getItemNo() {
            return itemNo;
        }

        public String getName() {
            return name;
        }

        public int getProductTotal() {
            return productTotal;
        }

        public List<ProductInfo> getProduct() {
            return product;
        }

        public static class ProductInfo {
            private long productId;
            private long channelLinkId;
            private String mImageUrl;
            private String productName;
            private String productDescription;
            /**
             * Prices are float yuan; convert with ArithUtils.priceToFen or priceToStr for exact
             * fen or display text, since float 19.9 is not exactly 19.9.
             */
            private float price;
            private float originalPrice;
            private long saledCount;

            public long getProductId() {
                return productId;
            }

            public long getChannelLinkId() {
                return channelLinkId;
            }

            /**
             * The getter keeps the field's m prefix as it stands, so callers must use
             * getmImageUrl.
             */
            public String getmImageUrl() {
                return mImageUrl;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductDescription() {
                return productDescription;
            }

            public float getPrice() {
                return price;
            }

            public float getOriginalPrice() {
                return originalPrice;
            }

            public long getSaledCount() {
                return saledCount;
            }
        }
    }
}
