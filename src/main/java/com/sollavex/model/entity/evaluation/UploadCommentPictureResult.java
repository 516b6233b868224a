/*
 * Holds the URL of an uploaded comment picture together with its sortBy ordering value.
 */
package com.sollavex.model.entity.evaluation;

public final class UploadCommentPictureResult {
	
	private String imageURL;
	private int sortBy;
	
	public String getImageURL() {
		return imageURL;
	}

	public int getSortBy() {
		return sortBy;
	}
}
