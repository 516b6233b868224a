/*
 * BaseEntity response whose data field wraps one RecommendPackageInfo with a status code, image,
 * title and description; every accessor is a plain get or set with no checks.
 */
package com.sollavex.app.entity.product;

import com.sollavex.model.entity.BaseEntity;

public class RecommendPackageEntity extends BaseEntity {

	public static class RecommendPackageInfo {

		private int status;
		private String image;
		private String title;
		private String description;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}

	/**
	 * getData returns null until setData has been called.
	 */
	private RecommendPackageInfo data;

	public RecommendPackageInfo getData() {
		return data;
	}

	public void setData(RecommendPackageInfo data) {
		this.data = data;
	}
}
