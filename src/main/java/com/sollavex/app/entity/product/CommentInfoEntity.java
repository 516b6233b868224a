/*
 * Holds a product's review summary inside a response envelope. The BaseEntity subclass carries one
 * CommentInfo in data. CommentInfo keeps totals, tip texts and per-rating counts beside a list of
 * single reviews, and each review carries its own list of images. The types only store and return
 * what they are given. No count is checked against the lists or derived from them, so the totals
 * and the list sizes can disagree.
 */
package com.sollavex.app.entity.product;

import com.sollavex.model.entity.BaseEntity;

import java.util.List;

public class CommentInfoEntity extends BaseEntity {

	/**
	 * Only setData in this class writes this field, so getData returns null until it is set and
	 * callers must check for that.
	 */
	private CommentInfo data;

	public CommentInfo getData() {
		return data;
	}

	public void setData(CommentInfo data) {
		this.data = data;
	}

	/**
	 * Summary counts and their label texts. The counts are plain ints that start at 0 and are not
	 * compared with commentInfos, so commentCount can read 10 while the list holds 3 reviews.
	 */
	public static class CommentInfo {
		/**
		 * 点评次数
		 */
		private int commentCount;
		/**
		 * 参与评价的人数
		 */
		private int personCount;
		/**
		 * 平均分
		 */
		private int averageRate;
		/**
		 * “全部点评” 提示的文字
		 */
		private String allCountTip;
		/**
		 * “有图点评” 提示的文字
		 */
		private String hasPictureCountTip;
		/**
		 * “好评” 提示的文字
		 */
		private String goodRateCountTip;
		/**
		 * “中评” 提示的文字
		 */
		private String middleRateCountTip;
		/**
		 * “差评” 提示的文字
		 */
		private String badRateCountTip;
		/**
		 * 有图点评次数
		 */
		private int hasPictureCount;
		/**
		 * 好评次数
		 */
		private int goodRateCount;
		/**
		 * 中评次数
		 */
		private int middleRateCount;
		/**
		 * 差评次数
		 */
		private int badRateCount;
		/**
		 * 点评信息
		 */
		private List<CommentInfosEntity> commentInfos;

		public int getCommentCount() {
			return commentCount;
		}

		public void setCommentCount(int commentCount) {
			this.commentCount = commentCount;
		}

		public int getPersonCount() {
			return personCount;
		}

		public void setPersonCount(int personCount) {
			this.personCount = personCount;
		}

		/**
		 * Takes an int, so the average can hold whole numbers only, while each review's rate is a
		 * float that can hold half steps such as 4.5.
		 */
		public void setAverageRate(int averageRate) {
			this.averageRate = averageRate;
		}

		public void setAllCountTip(String allCountTip) {
			this.allCountTip = allCountTip;
		}

		public void setHasPictureCountTip(String hasPictureCountTip) {
			this.hasPictureCountTip = hasPictureCountTip;
		}

		public void setGoodRateCountTip(String goodRateCountTip) {
			this.goodRateCountTip = goodRateCountTip;
		}

		public void setMiddleRateCountTip(String middleRateCountTip) {
			this.middleRateCountTip = middleRateCountTip;
		}

		public void setBadRateCountTip(String badRateCountTip) {
			this.badRateCountTip = badRateCountTip;
		}

		public void setHasPictureCount(int hasPictureCount) {
			this.hasPictureCount = hasPictureCount;
		}

		public void setGoodRateCount(int goodRateCount) {
			this.goodRateCount = goodRateCount;
		}

		public void setMiddleRateCount(int middleRateCount) {
			this.middleRateCount = middleRateCount;
		}

		public void setBadRateCount(int badRateCount) {
			this.badRateCount = badRateCount;
		}

		/**
		 * Keeps the caller's list itself, so later changes to that list show through
		 * getCommentInfos. Passing null makes the getter return null.
		 */
		public void setCommentInfos(List<CommentInfosEntity> commentInfos) {
			this.commentInfos = commentInfos;
		}

		public int getAverageRate() {
			return averageRate;
		}

		public String getAllCountTip() {
			return allCountTip;
		}

		public String getHasPictureCountTip() {
			return hasPictureCountTip;
		}

		public String getGoodRateCountTip() {
			return goodRateCountTip;
		}

		public String getMiddleRateCountTip() {
			return middleRateCountTip;
		}

		public String getBadRateCountTip() {
			return badRateCountTip;
		}

		public int getHasPictureCount() {
			return hasPictureCount;
		}

		public int getGoodRateCount() {
			return goodRateCount;
		}

		public int getMiddleRateCount() {
			return middleRateCount;
		}

		public int getBadRateCount() {
			return badRateCount;
		}

		public List<CommentInfosEntity> getCommentInfos() {
			return commentInfos;
		}

		/**
		 * One review as received. Its int fields default to 0, its String and list fields to null,
		 * and the like flag to false until a setter fills them.
		 */
		public static class CommentInfosEntity {
			/**
			 * 客人姓名
			 */
			private String customerName;
			/**
			 * 客户头像地址
			 */
			private String customerPicUrl;
			/**
			 * 成长等级
			 */
			private int growthLevel;
			/**
			 * 会员等级
			 */
			private int memberLevel;
			/**
			 * icon
			 */
			private String iconUrl;
			/**
			 * 点评图片数量
			 */
			private int imageCount;
			/**
			 * 点评id
			 */
			private int commentId;
			/**
			 * 点评日期
			 */
			private String commentDate;
			/**
			 * 点评评价 1,1.5,2,2.5,3,3.5,4,4.5,5
			 */
			private float rate;
			/**
			 * 酒店点评优质点评
			 */
			private int highQualityStatus;
			/**
			 * 点赞数
			 */
			private int goodCount;
			/**
			 * 点评内容
			 */
			private String content;
			/**
			 * 点评创建的图片
			 */
			private List<CommentImage> commnentImages;
			/**
			 * 官方回复
			 */
			private String ycfReply;
			/**
			 * 官方回复时间
			 */
			private String replyTime;
			/**
			 * 当前用户是否已点赞
			 */
			private boolean isHasSetGood;
			/**
			 * 性别 M 男 F女
			 */
			private String sex;

			public void setCustomerName(String customerName) {
				this.customerName = customerName;
			}

			public void setCustomerPicUrl(String customerPicUrl) {
				this.customerPicUrl = customerPicUrl;
			}

			public void setGrowthLevel(int growthLevel) {
				this.growthLevel = growthLevel;
			}

			public void setMemberLevel(int memberLevel) {
				this.memberLevel = memberLevel;
			}

			public void setIconUrl(String iconUrl) {
				this.iconUrl = iconUrl;
			}

			public void setImageCount(int imageCount) {
				this.imageCount = imageCount;
			}

			public void setCommentId(int commentId) {
				this.commentId = commentId;
			}

			public void setCommentDate(String commentDate) {
				this.commentDate = commentDate;
			}

			public void setRate(float rate) {
				this.rate = rate;
			}

			public void setHighQualityStatus(int highQualityStatus) {
				this.highQualityStatus = highQualityStatus;
			}

			public void setGoodCount(int goodCount) {
				this.goodCount = goodCount;
			}

			public void setContent(String content) {
				this.content = content;
			}

			/**
			 * Stores the list as given. Each CommentImage carries its own sortBy, and nothing here
			 * sorts the list by it, so list order and sortBy order can differ.
			 */
			public void setCommnentImages(List<CommentImage> commnentImages) {
				this.commnentImages = commnentImages;
			}

			public void setYcfReply(String ycfReply) {
				this.ycfReply = ycfReply;
			}

			public void setReplyTime(String replyTime) {
				this.replyTime = replyTime;
			}

			public String getCustomerName() {
				return customerName;
			}

			public String getCustomerPicUrl() {
				return customerPicUrl;
			}

			public int getGrowthLevel() {
				return growthLevel;
			}

			public int getMemberLevel() {
				return memberLevel;
			}

			public String getIconUrl() {
				return iconUrl;
			}

			public int getImageCount() {
				return imageCount;
			}

			public int getCommentId() {
				return commentId;
			}

			public String getCommentDate() {
				return commentDate;
			}

			public float getRate() {
				return rate;
			}

			public int getHighQualityStatus() {
				return highQualityStatus;
			}

			public int getGoodCount() {
				return goodCount;
			}

			public String getContent() {
				return content;
			}

			public List<CommentImage> getCommnentImages() {
				return commnentImages;
			}

			public String getYcfReply() {
				return ycfReply;
			}

			public String getReplyTime() {
				return replyTime;
			}

			/**
			 * The like flag is read through isHasSetGood and written through setIsHasSetGood, and
			 * it stays false until the setter is called.
			 */
			public boolean isHasSetGood() {
				return isHasSetGood;
			}

			public void setIsHasSetGood(boolean isHasSetGood) {
				this.isHasSetGood = isHasSetGood;
			}

			public String getSex() {
				return sex;
			}

			/**
			 * Accepts any string, so values other than the M and F noted on the field are stored
			 * unchanged.
			 */
			public void setSex(String sex) {
				this.sex = sex;
			}

		}

		/**
		 * One review picture. sortBy holds its position as a number, but the containing list is
		 * not reordered by it, so callers that need that order must sort for themselves.
		 */
		public static class CommentImage {
			/**
			 * 点评图片地址
			 */
			private String imageURL;
			/**
			 * 顺序
			 */
			private int sortBy;

			public String getImageURL() {
				return imageURL;
			}

			public void setImageURL(String imageURL) {
				this.imageURL = imageURL;
			}

			public int getSortBy() {
				return sortBy;
			}

			public void setSortBy(int sortBy) {
				this.sortBy = sortBy;
			}

		}

	}

}
