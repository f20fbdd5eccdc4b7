/*
 * A child entry of Category's array. The id and name can be read back; the parent id and level are
 * write-only.
 */
package com.prilavik.android.model;

public class SecondCategory {
	private int mCatid;
	private int mPid;
	private String mName;
	private int mLevel;

	public int getmCatid() {
		return mCatid;
	}

	public void setmCatid(int mCatid) {
		this.mCatid = mCatid;
	}

	public void setmPid(int mPid) {
		this.mPid = mPid;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmLevel(int mLevel) {
		this.mLevel = mLevel;
	}
}
