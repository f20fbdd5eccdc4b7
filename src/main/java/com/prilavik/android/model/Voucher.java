/*
 * Serializable so that a coupon can be passed in Intent extras such as content.
 * VoucherRequest.toVoucher sets the id, subject, description, content, picture and both times.
 * Only list rows also set prints, area and category. A claimed coupon therefore leaves those at 0
 * or null.
 */
package com.prilavik.android.model;

import java.io.Serializable;

/**
 * One coupon: from the home lists, a claim or a scan, and a row of the wallet.
 */
public class Voucher implements Serializable {
	private int mCouponid;
	private String mSubject;
	private String mDes;
	private String mContent;
	private String mPicture;
	/** Unix seconds */
	private long mStarttime;
	/**
	 * Also Unix seconds; showVoucher multiplies both times by 1000 to get milliseconds for Date.
	 */
	private long mEndtime;
	/** downloads */
	private int mPrints;
	/**
	 * Area and category are strings taken directly from the server's coupon_area and
	 * coupon_category.
	 */
	private String mCouponArea;
	private String mCouponCategory;

	public int getmCouponid() {
		return mCouponid;
	}
	public void setmCouponid(int mCouponid) {
		this.mCouponid = mCouponid;
	}
	public String getmSubject() {
		return mSubject;
	}
	public void setmSubject(String mSubject) {
		this.mSubject = mSubject;
	}
	public String getmDes() {
		return mDes;
	}
	public void setmDes(String mDes) {
		this.mDes = mDes;
	}
	public String getmContent() {
		return mContent;
	}
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
	public String getmPicture() {
		return mPicture;
	}
	public void setmPicture(String mPicture) {
		this.mPicture = mPicture;
	}
	public long getmStarttime() {
		return mStarttime;
	}
	public void setmStarttime(long mStarttime) {
		this.mStarttime = mStarttime;
	}
	public long getmEndtime() {
		return mEndtime;
	}
	public void setmEndtime(long mEndtime) {
		this.mEndtime = mEndtime;
	}
	public int getmPrints() {
		return mPrints;
	}
	public void setmPrints(int mPrints) {
		this.mPrints = mPrints;
	}
	public String getmCouponArea() {
		return mCouponArea;
	}
	public void setmCouponArea(String mCouponArea) {
		this.mCouponArea = mCouponArea;
	}
	public String getmCouponCategory() {
		return mCouponCategory;
	}
	public void setmCouponCategory(String mCouponCategory) {
		this.mCouponCategory = mCouponCategory;
	}
}
