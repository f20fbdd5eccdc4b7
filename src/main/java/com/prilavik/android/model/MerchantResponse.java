/*
 * Holds the outcome of a merchant list request: the parsed merchants, a success flag, a total
 * count and an error text.
 */
package com.prilavik.android.model;

import java.util.List;

public class MerchantResponse {
	private List<Merchant> mMerchants;
	private boolean mHasMerchant;
	private String merrorMsg;
	private int mSize;
	/**
	 * Reports true only when the flag was set and a list has been stored, so a null list never
	 * counts as success.
	 */
	public boolean ismHasMerchant() {
		return mHasMerchant && null != mMerchants;
	}
	public void setmHasMerchant(boolean mHasMerchant) {
		this.mHasMerchant = mHasMerchant;
	}
	public List<Merchant> getmMerchants() {
		return mMerchants;
	}
	public void setmMerchants(List<Merchant> mMerchants) {
		this.mMerchants = mMerchants;
	}
	
	public String getMerrorMsg() {
		return merrorMsg;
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
