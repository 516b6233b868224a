/*
 * Holds a page of comments with rating counts and an average. The counts and average are stored as
 * received; nothing here computes them from the list.
 */
package com.sollavex.app.entity;

import java.io.Serializable;
import java.util.List;

public class CommentsInfo implements Serializable {
	/**
	 * count is set separately and is not tied to comments.size().
	 */
	private int count;
	private List<CommentItemInfo> comments; // comment list
	private int goodRateCount;
	private int middleRateCount;
	private int badRateCount;

	/**
	 * 0 until set, which cannot be told apart from a real average of 0.
	 */
	private float averageRate;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<CommentItemInfo> getComments() {
		return comments;
	}

	public void setComments(List<CommentItemInfo> comments) {
		this.comments = comments;
	}

	public int getGoodRateCount() {
		return goodRateCount;
	}

	public void setGoodRateCount(int goodRateCount) {
		this.goodRateCount = goodRateCount;
	}

	public int getMiddleRateCount() {
		return middleRateCount;
	}

	public void setMiddleRateCount(int middleRateCount) {
		this.middleRateCount = middleRateCount;
	}

	public int getBadRateCount() {
		return badRateCount;
	}

	public void setBadRateCount(int badRateCount) {
		this.badRateCount = badRateCount;
	}

	public float getAverageRate() {
		return averageRate;
	}

	public void setAverageRate(float averageRate) {
		this.averageRate = averageRate;
	}
}
