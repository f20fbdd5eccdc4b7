/*
 * Write-only holder of a subcategory's id, parent id and name, all kept as the strings given.
 */
package com.prilavik.android.model;

/**
 * 分类搜索结果中的子分类
 */
public class SearchCategory {
	private String mCatid;
	private String mPid;
	private String mName;

	public void setCatid(String catid) {
		this.mCatid = catid;
	}

	public void setPid(String pid) {
		this.mPid = pid;
	}

	public void setName(String name) {
		this.mName = name;
	}
}
