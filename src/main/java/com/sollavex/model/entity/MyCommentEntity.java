/*
 * Models a comment-list response: a success flag, a message and a status code around a DataEntity.
 * DataEntity holds totals, two review tips and the list of comments. Each CommentInfosEntity nests
 * its reward entries and images, following the shape of the sample payload. Every accessor only
 * stores or returns a value and never converts or checks it, so null lists and zero counts reach
 * callers unchanged.
 */
package com.sollavex.model.entity;

import java.util.List;

/**
 * 我的评论
 */
public class MyCommentEntity {
	/**
	 * data : {"total":1,"goodTotal":0,"highQualityTotal":0,"commentInfos":[{"commentId":100019,"commentDate":"3月25日","rate":5,"highQualityStatus":0,"goodCount":0,"productName":"2","productId":33754436,"linkId":1028,"content":"沙发","ycfReply":"评论内容","approveStatus":1,"rewardInfos":[{"rewardType":10,"title":"1"},{"rewardType":20,"title":"2"}],"productPackageName":"","commnentImages":[{"imageURL":"http://images.example/upload/10059/1403245263FoYURq.jpg","sortBy":0,"appIndex":10},{"imageURL":"http://images.example/upload/10059/1403245263seeWQC.jpg","sortBy":1,"appIndex":11}]}]}
	 * success : true
	 * message : 操作成功
	 * statusCode : 3000
	 */

	private DataEntity data;
	/**
	 * success and statusCode are separate fields, and nothing here checks one against the other;
	 * the sample pairs true with 3000.
	 */
	private boolean success;
	private String message;
	private int statusCode;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public DataEntity getData() {
		return data;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Stores the totals apart from commentInfos, and nothing here keeps total equal to
	 * commentInfos.size(); the sample happens to pair total 1 with one comment.
	 */
	public static class DataEntity {
		/**
		 * total : 1
		 * goodTotal : 0
		 * highQualityTotal : 0
		 * commentInfos : [{"commentId":100019,"commentDate":"3月25日","rate":5,"highQualityStatus":0,"goodCount":0,"productName":"2","productId":33754436,"linkId":1028,"content":"沙发","ycfReply":"评论内容","approveStatus":1,"rewardInfos":[{"rewardType":10,"title":"1"},{"rewardType":20,"title":"2"}],"productPackageName":"","commnentImages":[{"imageURL":"http://images.example/upload/10059/1403245263FoYURq.jpg","sortBy":0,"appIndex":10},{"imageURL":"http://images.example/upload/10059/1403245263seeWQC.jpg","sortBy":1,"appIndex":11}]}]
		 */

		//审单的提示语
		private String noApproveTip;
		/**
		 * Two tip strings that sit beside the counts. Nothing in this class chooses between them
		 * by looking at a comment's approveStatus.
		 */
		private String approvingTip;

		public String getNoApproveTip() {
			return noApproveTip;
		}

		public void setNoApproveTip(String noApproveTip) {
			this.noApproveTip = noApproveTip;
		}

		public String getApprovingTip() {
			return approvingTip;
		}

		public void setApprovingTip(String approvingTip) {
			this.approvingTip = approvingTip;
		}

		private int total;
		private int goodTotal;
		private int highQualityTotal;
		/**
		 * Not initialized, so getCommentInfos returns null until a list is set, and callers must
		 * check before iterating it.
		 */
		private List<CommentInfosEntity> commentInfos;

		public void setTotal(int total) {
			this.total = total;
		}

		public void setGoodTotal(int goodTotal) {
			this.goodTotal = goodTotal;
		}

		public void setHighQualityTotal(int highQualityTotal) {
			this.highQualityTotal = highQualityTotal;
		}

		public void setCommentInfos(List<CommentInfosEntity> commentInfos) {
			this.commentInfos = commentInfos;
		}

		public int getTotal() {
			return total;
		}

		public int getGoodTotal() {
			return goodTotal;
		}

		public int getHighQualityTotal() {
			return highQualityTotal;
		}

		public List<CommentInfosEntity> getCommentInfos() {
			return commentInfos;
		}

		/**
		 * One comment with its ids, score, counts, texts, review state, rewards and images. The
		 * ids are int: the sample productId 33754436 fits, but a value above Integer.MAX_VALUE
		 * would not.
		 */
		public static class CommentInfosEntity {
			/**
			 * commentId : 100019
			 * commentDate : 3月25日       //评论日期 m月d日
			 * rate : 5
			 * highQualityStatus : 0
			 * goodCount : 0
			 * productName : 2
			 * productId : 33754436
			 * linkId : 1028
			 * content : 沙发
			 * ycfReply : 评论内容
			 * approveStatus : 1
			 * rewardInfos : [{"rewardType":10,"title":"1"},{"rewardType":20,"title":"2"}]
			 * productPackageName :
			 * commnentImages : [{"imageURL":"http://images.example/upload/10059/1403245263FoYURq.jpg","sortBy":0,"appIndex":10},{"imageURL":"http://images.example/upload/10059/1403245263seeWQC.jpg","sortBy":1,"appIndex":11}]
			 */

			private int commentId;
			/**
			 * The date is kept as preformatted text, such as 3月25日 in the sample, not as a
			 * timestamp, so it cannot be sorted or compared as a date here.
			 */
			private String commentDate;
			/**
			 * rate is a float, so the sample's 5 reads back as 5.0f, and fractional scores such as
			 * 4.5 are also held.
			 */
			private float rate;
			private int highQualityStatus;
			private int goodCount;

			private String productName;
			private int productId;
			private int linkId;
			private String content;
			private String ycfReply;
			/**
			 * Stored as a bare int; no constant or method in this class interprets its values, and
			 * the sample carries 1.
			 */
			private int approveStatus;
			private String productPackageName;
			private List<RewardInfosEntity> rewardInfos;
			/**
			 * The spelling commnentImages is shared by the field, its getter and its setter, so
			 * renaming one of them without the others breaks the pairing.
			 */
			private List<CommnentImagesEntity> commnentImages;

			public void setProductId(int productId) {
				this.productId = productId;
			}

			public void setLinkId(int linkId) {
				this.linkId = linkId;
			}

			public void setProductName(String productName) {
				this.productName = productName;
			}

			public void setProductPackageName(String productPackageName) {
				this.productPackageName = productPackageName;
			}

			public void setApproveStatus(int approveStatus) {
				this.approveStatus = approveStatus;
			}

			public void setRewardInfos(List<RewardInfosEntity> rewardInfos) {
				this.rewardInfos = rewardInfos;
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

			public void setYcfReply(String ycfReply) {
				this.ycfReply = ycfReply;
			}

			public void setCommnentImages(List<CommnentImagesEntity> commnentImages) {
				this.commnentImages = commnentImages;
			}

			public int getProductId() {
				return productId;
			}

			public int getLinkId() {
				return linkId;
			}

			public String getProductName() {
				return productName;
			}

			public String getProductPackageName() {
				return productPackageName;
			}

			public int getApproveStatus() {
				return approveStatus;
			}

			public List<RewardInfosEntity> getRewardInfos() {
				return rewardInfos;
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

			public String getYcfReply() {
				return ycfReply;
			}

			public List<CommnentImagesEntity> getCommnentImages() {
				return commnentImages;
			}

			/**
			 * One reward on a comment: a numeric type and a title. The codes 10 and 20 in the
			 * sample are not interpreted anywhere in this class.
			 */
			public static class RewardInfosEntity {
				/**
				 * rewardType : 10
				 * title : 1
				 */

				private int rewardType;
				private String title;

				public void setRewardType(int rewardType) {
					this.rewardType = rewardType;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public int getRewardType() {
					return rewardType;
				}

				public String getTitle() {
					return title;
				}
			}

			/**
			 * One image on a comment. sortBy and appIndex are separate ints (0 and 10 for the
			 * first sample image), and nothing here sorts the list by either of them.
			 */
			public static class CommnentImagesEntity {
				/**
				 * imageURL : http://images.example/upload/10059/1403245263FoYURq.jpg
				 * sortBy : 0
				 * appIndex : 10
				 */

				private String imageURL;
				private int sortBy;
				private int appIndex;

				public int getAppIndex() {
					return appIndex;
				}

				public void setAppIndex(int appIndex) {
					this.appIndex = appIndex;
				}

				public void setImageURL(String imageURL) {
					this.imageURL = imageURL;
				}

				public void setSortBy(int sortBy) {
					this.sortBy = sortBy;
				}

				public String getImageURL() {
					return imageURL;
				}

				public int getSortBy() {
					return sortBy;
				}
			}
		}
	}
}
