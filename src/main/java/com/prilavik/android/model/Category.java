/*
 * Holds a top-level category: its id, name and level, plus its SecondCategory children.
 */
package com.prilavik.android.model;

public class Category {
	private int mCatid;
	private String mName;
	private int mLevel;
	/**
	 * Null until setSecondeCategories is called; the getter returns that same array, not a copy.
	 */
	private SecondCategory[] mSecondeCategories;

	public int getmCatid() {
		return mCatid;
	}

	public void setmCatid(int mCatid) {
		this.mCatid = mCatid;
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

	public SecondCategory[] getSecondeCategories() {
		return mSecondeCategories;
	}

	public void setSecondeCategories(SecondCategory[] secondeCategories) {
		this.mSecondeCategories = secondeCategories;
	}
}
