/*
 * Holder for one rating item; flag and listorder are write-only, and name is the only field that
 * can be read.
 */
package com.prilavik.android.model;

/**
 * 点评项
 */
public class Score {
	private String flag;
	private String name;
	private int listorder;

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setListorder(int listorder) {
		this.listorder = listorder;
	}
}
