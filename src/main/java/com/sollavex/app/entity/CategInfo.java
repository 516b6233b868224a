package com.sollavex.app.entity;

import java.util.List;

/**
 * This class to work as the data entity to the category.
 */
public class CategInfo extends BCategInfo {

	/**
	 * Children are typed as the base class, so carry no catelist without a cast.
	 */
	private List<BCategInfo> catelist;

	public List<BCategInfo> getCatelist() {
		return catelist;
	}

	public void setCatelist(List<BCategInfo> catelist) {
		this.catelist = catelist;
	}

	
}
