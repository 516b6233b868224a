/*
 * Serializable wrapper pairing a total record count with a list of ScenicRecommendInfo entries.
 */
package com.sollavex.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ Module Name: ScenicData.java
 * @ Description:  景点辅助类
 */
public class ScenicData implements Serializable {
	
	private static final long serialVersionUID = -8659589092187604127L;
	
	/**
	 * Set separately from the list, so it need not equal the list size.
	 */
	private int recordCount;
	private List<ScenicRecommendInfo> scenicList;
	
	/**
	 * Creates an empty ArrayList on first call when none was set, so callers never get null and
	 * can add to the returned list; later calls return that same instance.
	 */
	public List<ScenicRecommendInfo> getScenicData() {
		if (scenicList == null) {
			scenicList = new ArrayList<ScenicRecommendInfo>();
		}
		return scenicList;
	}
	
	public void setScenicData(List<ScenicRecommendInfo> scenicList) {
		this.scenicList = scenicList;
	}

	/**
	 * @return the recordCount
	 */
	public int getRecordCount() {
		return recordCount;
	}

	/**
	 * @param recordCount the recordCount to set
	 */
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
	
}
