/*
 * Adds a recommended package list next to the common package list inherited from BasePackageInfo;
 * both are null until set.
 */
package com.sollavex.app.entity.booking;

import java.util.List;

public class PackageInfo extends BasePackageInfo {

	private List<ProductPackageInfo> recommendPackage;

	public List<ProductPackageInfo> getRecommendPackage() {
		return recommendPackage;
	}

	public void setRecommendPackage(List<ProductPackageInfo> recommendPackage) {
		this.recommendPackage = recommendPackage;
	}

}
