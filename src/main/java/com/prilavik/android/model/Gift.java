/*
 * Holds one entry of the gift list. GiftRequest.getResponse fills every field from the JSON keys
 * of one gifts element. Display order, sort, availability, page views and city are kept as raw
 * strings. Id, price, count and sales are ints. The class is Serializable, so a whole Gift can be
 * written with Java serialization.
 */
package com.prilavik.android.model;

import java.io.Serializable;

public class Gift implements Serializable{
	/**是否优先排序 */
	private String mDisplay;
	/**排序方式 */
	private String mSort;
	/**可兑换 */
	private String mAvailable;
	/**
	 * Copied as a string from the pageview key.
	 */
	private String mPageview;
	/**所属城市 */
	private String mCityid;
	/**积分类型 */
	private String mPointType;
	/**礼品ID */
	private int mGiftId;
	/**礼品名称 */
	private String mGiftName;
	/**礼品描述 */
	private String mDescription;
	/**礼品售价 */
	private int mPrice;
	/**可兑换数量 */
	private int mNum;
	/**缩略图 */
	private String mThumb;
	/**大图 */
	private String mPicture;
	/**销量 */
	private int mSalevolume;
	
	
	
	/**
	 * 获取是否优先排序
	 * @return
	 */
	public String getmDisplay() {
		// Raw string from the displayorder key.
		return mDisplay;
	}
	public void setmDisplay(String mDisplay) {
		this.mDisplay = mDisplay;
	}
	
	/**
	 * 排序方式
	 * @return
	 */
	public String getmSort() {
		// Raw string from the sort key, stored without interpretation.
		return mSort;
	}
	public void setmSort(String mSort) {
		this.mSort = mSort;
	}
	
	/**
	 * 可兑换
	 * @return
	 */
	public String getmAvailable() {
		return mAvailable;
	}
	public void setmAvailable(String mAvailable) {
		this.mAvailable = mAvailable;
	}
	
	public String getmPageview() {
		return mPageview;
	}
	public void setmPageview(String mPageview) {
		this.mPageview = mPageview;
	}
	
	/**
	 * 所属城市
	 * @return
	 */
	public String getmCityid() {
		// Copied from each gift's own city_id key, not from the cityid preference used to request
		// the list.
		return mCityid;
	}
	public void setmCityid(String mCityid) {
		this.mCityid = mCityid;
	}
	
	/**
	 * 积分类型
	 * @return
	 */
	public String getmPointType() {
		return mPointType;
	}
	public void setmPointType(String mPointType) {
		this.mPointType = mPointType;
	}
	
	
	/**
	 * 礼品ID
	 * @return
	 */
	public int getmGiftId() {
		return mGiftId;
	}
	public void setmGiftId(int mGiftId) {
		this.mGiftId = mGiftId;
	}
	
	/**
	 * 礼品名称
	 * @return
	 */
	public String getmGiftName() {
		return mGiftName;
	}
	public void setmGiftName(String mGiftName) {
		this.mGiftName = mGiftName;
	}
	
	/**
	 * 礼品描述
	 * @return
	 */
	public String getmDescription() {
		return mDescription;
	}
	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	
	/**
	 * 礼品价格
	 * @return
	 */
	public int getmPrice() {
		// Read with getInt, so a fractional JSON price is truncated to its integer part.
		return mPrice;
	}
	public void setmPrice(int mPrice) {
		this.mPrice = mPrice;
	}
	
	/**
	 * 可兑换数量
	 * @return
	 */
	public int getmNum() {
		return mNum;
	}
	public void setmNum(int mNum) {
		this.mNum = mNum;
	}
	
	/**
	 * 缩略图路径
	 * @return
	 */
	public String getmThumb() {
		// thumb and picture are stored exactly as the reply sends them. No path or URL resolution
		// happens in this class.
		return mThumb;
	}
	public void setmThumb(String mThumb) {
		this.mThumb = mThumb;
	}
	
	/**
	 * 图片路径
	 * @return
	 */
	public String getmPicture() {
		return mPicture;
	}
	public void setmPicture(String mPicture) {
		this.mPicture = mPicture;
	}
	
	/**
	 * 销量
	 * @return
	 */
	public int getmSalevolume() {
		return mSalevolume;
	}
	public void setmSalevolume(int mSalevolume) {
		this.mSalevolume = mSalevolume;
	}
}
