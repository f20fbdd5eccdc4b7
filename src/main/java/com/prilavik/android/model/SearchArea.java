/*
 * Write-only holder: the id, parent id and name are stored as strings, and no getters exist.
 */
package com.prilavik.android.model;

/**
 * 分类搜索结果中的商圈
 */
public class SearchArea {
	private String mAid;
	private String mPid;
	private String mName;

	public void setAid(String aid) {
		this.mAid = aid;
	}

	public void setPid(String pid) {
		this.mPid = pid;
	}

	public void setName(String name) {
		this.mName = name;
	}
}
