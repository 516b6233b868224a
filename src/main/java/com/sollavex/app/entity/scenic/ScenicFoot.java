/*
 * Holds the paging state for a list footer: item total, current page, page size, parent tag count
 * and a load state code. All are plain ints that start at 0, unlike ScenicProduct, whose page
 * index starts at 1.
 */
package com.sollavex.app.entity.scenic;

import java.io.Serializable;

public class ScenicFoot implements Serializable {
	
	private static final long serialVersionUID = -8091226575268860364L;
	private int mItemTotal;//产品总数
	private int mPageIndex;//页码
	/**
	 * The state codes are not checked, so setmState stores any int, including values outside 0 to
	 * 3.
	 */
	private int mState;//请求状态：0无，1点击加载更多状态，2正在加载更多数据时，3没有更多数据
	private int mAcount;//父级标签的数量
	private int mItemNo;//每页显示条数
	
	public int getmItemTotal() {
		return mItemTotal;
	}

	public void setmItemTotal(int mItemTotal) {
		this.mItemTotal = mItemTotal;
	}

	public int getmPageIndex() {
		return mPageIndex;
	}

	public void setmPageIndex(int mPageIndex) {
		this.mPageIndex = mPageIndex;
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public int getmAcount() {
		return mAcount;
	}

	public void setmAcount(int mAcount) {
		this.mAcount = mAcount;
	}

	public int getmItemNo() {
		return mItemNo;
	}

	public void setmItemNo(int mItemNo) {
		this.mItemNo = mItemNo;
	}

}
