/*
 * Holds a list of ProductPackageInfo under commonPackage; PackageInfo extends it with a second
 * list, and the getter returns the stored list itself, which may be null.
 */
package com.sollavex.app.entity.booking;

import java.util.List;

/**
 * 产品套餐列表和详细信息的基类
 */
public class BasePackageInfo {
	private List<ProductPackageInfo> commonPackage;

	public List<ProductPackageInfo> getCommonPackage() {
		return commonPackage;
	}

	public void setCommonPackage(List<ProductPackageInfo> commonPackage) {
		this.commonPackage = commonPackage;
	}

}
