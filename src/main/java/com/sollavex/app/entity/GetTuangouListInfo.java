/*
 * Wraps one list of GpBuyRecord entries; the getter returns null until a list is set.
 */
package com.sollavex.app.entity;

import java.util.List;

public class GetTuangouListInfo {
	public List<GpBuyRecord> getTuangouList() {
		return TuangouList;
	}
	
	public void setTuangouList(List<GpBuyRecord> tuangouList) {
		TuangouList = tuangouList;
	}

	private List<GpBuyRecord> TuangouList;
}
