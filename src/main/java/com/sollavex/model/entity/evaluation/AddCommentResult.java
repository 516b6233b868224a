/*
 * Holds the id of an added comment. It has no setter, so it stays 0 unless filled by reflection.
 */
package com.sollavex.model.entity.evaluation;

public final class AddCommentResult {
	
	private int commentId;
	
	public int getCommentId() {
		return commentId;
	}
}
