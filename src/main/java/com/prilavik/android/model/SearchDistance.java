/*
 * Stores one distance option as a string, with no getter.
 */
package com.prilavik.android.model;

/**
 * 分类搜索结果中的距离选项
 */
public class SearchDistance {
	private String mDistance;

	public void setDistance(String distance) {
		this.mDistance = distance;
	}
}
