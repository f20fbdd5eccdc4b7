/*
 * StoreDetail's gallery reads only the title, as content description, and the URL, which it loads
 * through AsyncImage.
 */
package com.prilavik.android.model;

/**
 * 商家图片
 */
public class StorePic {
	private int mPicId;
	private String mTitle;
	private int mWidth;
	private int mHeight;
	/**
	 * Id, width, height, size and add time are write-only here.
	 */
	private int mSize;
	private long mAddTime;
	private String mURL;

	public void setmPicId(int mPicId) {
		this.mPicId = mPicId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public void setmSize(int mSize) {
		this.mSize = mSize;
	}

	public void setmAddTime(long mAddTime) {
		this.mAddTime = mAddTime;
	}

	public String getmURL() {
		return mURL;
	}

	public void setmURL(String mURL) {
		this.mURL = mURL;
	}
}
