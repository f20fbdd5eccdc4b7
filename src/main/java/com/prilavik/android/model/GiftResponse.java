/*
 * Carries the gift-list result. mHasGift is true only when the whole list has parsed, and gifts
 * stays null until then. GiftRequest does not set mSize, so it stays 0.
 */
package com.prilavik.android.model;

import java.util.List;

public class GiftResponse {
	
	private boolean mHasGift;
	private List<Gift> gifts;
	private int mSize;
	private String merrorMsg;
	
	
	public boolean ismHasGift() {
		return mHasGift;
	}
	public void setmHasGift(boolean mHasGift) {
		this.mHasGift = mHasGift;
	}
	public List<Gift> getGifts() {
		return gifts;
	}
	public void setGifts(List<Gift> gifts) {
		this.gifts = gifts;
	}
	public String getMerrorMsg() {
		 // Returns a fixed network-error text until a message is set, so this getter never returns
		 // null.
		 return merrorMsg == null ? "网络异常,请稍后重试..." : merrorMsg;
	}
	public void setMerrorMsg(String merrorMsg) {
		this.merrorMsg = merrorMsg;
	}
	public int getmSize() {
		return mSize;
	}
	public void setmSize(int mSize) {
		this.mSize = mSize;
	}
	
	
	

}
