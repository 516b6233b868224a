/*
 * Holds a comment summary parsed from a JSON string: whether comments exist, a count, a good rate
 * and a list of CommentItemInfo entries. parseJsonMulti decides on the presence of a "success"
 * key, then reads the Comments array and the two summary figures. It parses the input string
 * afresh for each of those steps.
 */
package com.sollavex.app.entity;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCommentsInfo {

	public static final String NODE_RATE = "Rate";

	public static final String NODE_USERNAME = "UserName";

	public static final String NODE_TITLE = "Title";

	public static final String NODE_CREATE_DATE = "CreatedDate";

	public static final String NODE_MODIFIED_DATE = "ModifiedDate";

	public static final String NODE_LIST_NAME = "Comments";

	public static final String NODE_COMMENT_COUNT = "Count";

	public static final String NODE_GOOD_RATE = "GoodRate";

	private double goodRate;

	private boolean hasComment;

	private int commentCount;

	private List<CommentItemInfo> comments;

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public double getGoodRate() {
		return goodRate;
	}

	public void setGoodRate(double goodRate) {
		this.goodRate = goodRate;
	}

	public List<CommentItemInfo> getComments() {
		return comments;
	}

	public void setComments(List<CommentItemInfo> comments) {
		this.comments = comments;
	}

	public boolean isHasComment() {
		return hasComment;
	}

	public void setHasComment(boolean hasComment) {
		this.hasComment = hasComment;
	}

	/**
	 * It always returns an instance. With invalid JSON the first parse throws, so hasComment keeps
	 * its default false and comments stays null.
	 */
	public static UserCommentsInfo parseJsonMulti(String strResult) {
		List<CommentItemInfo> listInfo = new LinkedList<CommentItemInfo>();
		UserCommentsInfo commentsinfo = new UserCommentsInfo();
		try {
			// Only the key's presence counts, not its value: both {"success":true} and
			// {"success":false} give hasComment false, with comments null and both figures 0.
			boolean noData = new JSONObject(strResult).has("success");
			if (noData) {
				commentsinfo.setHasComment(false);
			} else {
				// hasComment is set before any reading, so a later JSONException still leaves it
				// true. A failure inside the loop leaves comments null, one on Count leaves both
				// figures 0, and one on GoodRate leaves only goodRate at 0.
				commentsinfo.setHasComment(true);
				JSONArray jsonObjs = new JSONObject(strResult)
						.getJSONArray(NODE_LIST_NAME);

				int objLen = jsonObjs.length();
				for (int index = 0; index < objLen; index++) {
					// Inner class instances need the owning commentsinfo, hence the qualified new.
					CommentItemInfo comment = commentsinfo.new CommentItemInfo();
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(index);
					comment.setCreateDate(jsonObj.getString(NODE_CREATE_DATE));
					comment.setRateValue(jsonObj.getDouble(NODE_RATE));
					comment.setTitle(jsonObj.getString(NODE_TITLE));
					comment.setUserName(jsonObj.getString(NODE_USERNAME));
					listInfo.add(comment);
				}
				commentsinfo.setComments(listInfo);
				JSONObject jsonObj = new JSONObject(strResult);
				commentsinfo.setCommentCount(jsonObj.getInt(NODE_COMMENT_COUNT));
				commentsinfo.setGoodRate(jsonObj.getDouble(NODE_GOOD_RATE));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentsinfo;
	}

	public class CommentItemInfo {

		private double rateValue;

		private String userName;

		private String title;

		/**
		 * This keeps the raw string from CreatedDate, with no date parsing.
		 */
		private String createDate;

		public double getRateValue() {
			return rateValue;
		}

		public void setRateValue(double rateValue) {
			this.rateValue = rateValue;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

	}

}
