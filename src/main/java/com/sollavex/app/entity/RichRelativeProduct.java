/*
 * Holds a list of related Resort entries and a record count that is set apart from the list. Each
 * Resort carries titles, an image URL, whole-number prices, a sold count and the resort's id and
 * name.
 */
package com.sollavex.app.entity;

import java.util.List;

/**
 * 相关商品description
 */
public class RichRelativeProduct {

    // 记录数
    private int recordCount;

    /**
     * May be null when nothing was set. recordCount is not kept in step with this list's size.
     */
    private List<Resort> reSorts;

    public List<Resort> getReSorts() {
        return reSorts;
    }

    public void setReSorts(List<Resort> reSorts) {
        this.reSorts = reSorts;
    }
    
    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * Returns fixed text without any field values, so logged instances cannot be told apart.
     */
    @Override
    public String toString() {
    	return "RichRelativeProduct []";
    }

    /**
     * Prices and the sold count are ints, so they hold whole numbers only and cannot store a
     * fractional amount.
     */
    public static class Resort {

        private String title;
        
        private String titleContent;
        
        private String titleDescription;

        private String mImageUrl;

        private int retailPrice;
        
        private int currentPrice;

        private int saledCount;
        
        private int reSortId;
        
        private String reSortName;

        public int getCurrentPrice() {
			return currentPrice;
		}

		public void setCurrentPrice(int currentPrice) {
			this.currentPrice = currentPrice;
		}

		/**
		 * The getter and setter keep the field's m prefix in their names.
		 */
		public String getmImageUrl() {
            return mImageUrl;
        }

        public void setmImageUrl(String mImageUrl) {
            this.mImageUrl = mImageUrl;
        }

        public int getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(int retailPrice) {
            this.retailPrice = retailPrice;
        }

        public int getSaledCount() {
            return saledCount;
        }

        public void setSaledCount(int saledCount) {
            this.saledCount = saledCount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

		public String getTitleContent() {
			return titleContent;
		}

		public void setTitleContent(String titleContent) {
			this.titleContent = titleContent;
		}

		public String getTitleDescription() {
			return titleDescription;
		}

		public void setTitleDescription(String titleDescription) {
			this.titleDescription = titleDescription;
		}

		public int getReSortId() {
			return reSortId;
		}

		public void setReSortId(int reSortId) {
			this.reSortId = reSortId;
		}

		public String getReSortName() {
			return reSortName;
		}

		public void setReSortName(String reSortName) {
			this.reSortName = reSortName;
		}

		/**
		 * Like the outer toString, returns fixed text and shows none of the resort's fields.
		 */
		@Override
		public String toString() {
			return "Resort []";
		}
		
    }
}
