/*
 * Response wrapper extending BaseEntity around one AppLatestVersion, which the setter can replace
 * after creation.
 */
package com.sollavex.model.entity.version;

import com.sollavex.model.entity.BaseEntity;

public class AppLatestVersionWarp extends BaseEntity{
	
	private AppLatestVersion content;

	public AppLatestVersion getContent() {
		return content;
	}

	public void setContent(AppLatestVersion content) {
		this.content = content;
	}
}
