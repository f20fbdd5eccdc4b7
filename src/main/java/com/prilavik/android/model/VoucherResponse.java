/*
 * Result of one home-coupon request; check ismHasVoucher before reading the list.
 */
package com.prilavik.android.model;

import java.util.List;

/**
 * Holds one page of home coupons and the server's total count.
 */
public class VoucherResponse {
	private List<Voucher> vouchers;
	private boolean mHasVoucher;
	private String merrorMsg;
	private int mSize;

	public boolean ismHasVoucher() {
		// True only when parsing finished and a list was set, so a false flag and a null list both
		// read as no coupons.
		return mHasVoucher && null != vouchers;
	}
	public void setmHasVoucher(boolean mHasVoucher) {
		this.mHasVoucher = mHasVoucher;
	}
	public List<Voucher> getVouchers() {
		return vouchers;
	}
	public void setVouchers(List<Voucher> vouchers) {
		this.vouchers = vouchers;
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
