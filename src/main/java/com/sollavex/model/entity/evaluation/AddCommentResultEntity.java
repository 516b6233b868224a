/*
 * Wraps an AddCommentResult as the data payload of a BaseEntity response.
 */
package com.sollavex.model.entity.evaluation;

import com.sollavex.model.entity.BaseEntity;

public final class AddCommentResultEntity extends BaseEntity {
	private AddCommentResult data;

	public AddCommentResult getData() {
		return data;
	}
}
