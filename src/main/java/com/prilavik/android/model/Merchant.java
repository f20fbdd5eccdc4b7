/*
 * A plain mutable data holder describing one merchant or shop, with names, ids, counts, ratings,
 * contact details, map coordinates and text sections, each behind a getter and setter pair. No
 * field depends on another, and no method validates, derives or converts anything, so each value
 * read back is exactly the value last stored. Because it implements Serializable and every field
 * is a String or a primitive, a whole instance can be passed where Java serialization is used
 * without extra handling.
 */
package com.prilavik.android.model;

import java.io.Serializable;

/**
 * Only the implicit no-arg constructor exists, so a new instance has every int and long at 0,
 * every double at 0.0 and every String at null until a setter runs. No explicit serialVersionUID
 * is declared, so the JVM derives one from the class shape, and any change to its fields or
 * methods changes the id that earlier serialized copies must match.
 */
public class Merchant  implements Serializable{

	/**
	 * 总店名
	 */
	private String mName;
	/**
	 * 商家或公司ID
	 */
	private int mSid;
	/**
	 * 地区id
	 */
	private int mAid;
	/**
	 * 商家所属地区的域名
	 */
	private String mDomain;
	/**
	 * Carries no description; it holds whatever int setmPid stores and is 0 until then, and
	 * nothing else in the class reads it.
	 */
	private int mPid;
	/**
	 * 商家主营项目id
	 */
	private int mCatid;
	/**
	 * 主营项目名称
	 */
	private String mSubName;
	/**
	 * 店铺平均分
	 */
	private double mAvgSort;
	/**
	 * 店铺人均
	 */
	private double mAvgPrice;
	/**
	 * 最佳标签ID
	 */
	private int mBest;
	/**
	 * 店铺点评总数
	 */
	private int mReViews;
	/**
	 * 店铺留言总数
	 */
	private int mGuestBooks;
	/**
	 * These three counts, like the other int counters, take negative or any other values as given;
	 * nothing here keeps them in step with the other totals.
	 */
	private int mPictures;
	private int mPageviews;
	private int mProdcuts;
	/**
	 * 店铺优惠券产品总数
	 */
	private int mCoupons;
	/**
	 * 店铺收藏总数
	 */
	private int mFavorites;
	/**
	 * 店铺推荐计数
	 */
	private int mFiner;
	/**
	 * 商家等级
	 */
	private int mLevel;
	/**
	 * 商家标签和名字
	 */
	private String mSubjectMarks;
	/**
	 * Held apart from mCuid and mCreator; no method here links or checks the three against each
	 * other.
	 */
	private String mOwner;
	/**
	 * 店铺创建的用户ID
	 */
	private int mCuid;
	/**
	 * 店铺创建人的用户账号
	 */
	private String mCreator;
	/**
	 * Stored as a long with no unit conversion, so the getter returns the exact number the setter
	 * received.
	 */
	private long mAddTime;
	/**
	 * 电话
	 */
	private String mPhone;
	/**
	 * 地址
	 */
	private String mAddress;
	/**
	 * 商家经度值
	 */
	private double mMapLng;
	/**
	 * 商家纬度值
	 */
	private double mMapLat;
	/**
	 * 商家视频
	 */
	private String mVideo;
	/**
	 * 商家缩略图
	 */
	private String mThumb;
	/**
	 * 商家简要信息
	 */
	private String mDescription;
	/**
	 * 所属地区
	 */
	private String mSubJectArea;
	/**
	 * 所属分类
	 */
	private String mSubjectCategoryName;
	/**
	 * 店铺状态
	 */
	private int mStatus;
	
	/**
	 * 点评详情
	 */
	private String mReviewDetail;
	
	/**
	 * 优惠卷详情
	 */
	private String mCouponDetail;
	
	/**
	 * 简介
	 */
	private String mContent;
	
	/**
	 * 店家推荐
	 */
	private String mTuijian;
	
	/**
	 * 交通信息
	 */
	private String mTrafficInfo;
	
	/**
	 * 商家营业时间
	 */
	private String mShopHours;

	

	/**
	 * From here on, each getter returns its field directly and each setter overwrites it with no
	 * null, empty or range check. Accessor names are the field name with its m prefix after get or
	 * set, so renaming a field means renaming its pair too.
	 */
	public String getmShopHours() {
		return mShopHours;
	}

	public void setmShopHours(String mShopHours) {
		this.mShopHours = mShopHours;
	}

	public String getmTrafficInfo() {
		return mTrafficInfo;
	}

	public void setmTrafficInfo(String mTrafficInfo) {
		this.mTrafficInfo = mTrafficInfo;
	}

	public String getmTuijian() {
		return mTuijian;
	}

	public void setmTuijian(String mTuijian) {
		this.mTuijian = mTuijian;
	}

	public String getmAddress() {
		return mAddress;
	}

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getmReviewDetail() {
		return mReviewDetail;
	}

	public void setmReviewDetail(String mReviewDetail) {
		this.mReviewDetail = mReviewDetail;
	}

	public String getmCouponDetail() {
		return mCouponDetail;
	}

	public void setmCouponDetail(String mCouponDetail) {
		this.mCouponDetail = mCouponDetail;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmSubjectMarks() {
		return mSubjectMarks;
	}

	public void setmSubjectMarks(String mSubjectMarks) {
		this.mSubjectMarks = mSubjectMarks;
	}

	/**
	 * The default 0 cannot be told apart from a real id of 0, so callers cannot use this value
	 * alone to learn whether it was ever set.
	 */
	public int getmSid() {
		return mSid;
	}

	public void setmSid(int mSid) {
		this.mSid = mSid;
	}

	public String getmDomain() {
		return mDomain;
	}

	public void setmDomain(String mDomain) {
		this.mDomain = mDomain;
	}

	public int getmAid() {
		return mAid;
	}

	public void setmAid(int mAid) {
		this.mAid = mAid;
	}

	public int getmPid() {
		return mPid;
	}

	public void setmPid(int mPid) {
		this.mPid = mPid;
	}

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

	public String getmSubName() {
		return mSubName;
	}

	public void setmSubName(String mSubName) {
		this.mSubName = mSubName;
	}

	/**
	 * Doubles are kept unrounded: storing 4.25 returns 4.25, and an unset value reads as 0.0.
	 */
	public double getmAvgSort() {
		return mAvgSort;
	}

	public void setmAvgSort(double mAvgSort) {
		this.mAvgSort = mAvgSort;
	}

	public double getmAvgPrice() {
		return mAvgPrice;
	}

	public void setmAvgPrice(double mAvgPrice) {
		this.mAvgPrice = mAvgPrice;
	}

	public int getmBest() {
		return mBest;
	}

	public void setmBest(int mBest) {
		this.mBest = mBest;
	}

	public int getmReViews() {
		return mReViews;
	}

	public void setmReViews(int mReViews) {
		this.mReViews = mReViews;
	}

	public int getmGuestBooks() {
		return mGuestBooks;
	}

	public void setmGuestBooks(int mGuestBooks) {
		this.mGuestBooks = mGuestBooks;
	}

	public int getmPictures() {
		return mPictures;
	}

	public void setmPictures(int mPictures) {
		this.mPictures = mPictures;
	}

	public int getmPageviews() {
		return mPageviews;
	}

	public void setmPageviews(int mPageviews) {
		this.mPageviews = mPageviews;
	}

	/**
	 * The accessor spelling mirrors the field's spelling, so code that looks this value up by
	 * accessor name must use it exactly as written.
	 */
	public int getmProdcuts() {
		return mProdcuts;
	}

	public void setmProdcuts(int mProdcuts) {
		this.mProdcuts = mProdcuts;
	}

	public int getmCoupons() {
		return mCoupons;
	}

	public void setmCoupons(int mCoupons) {
		this.mCoupons = mCoupons;
	}

	public int getmFavorites() {
		return mFavorites;
	}

	public void setmFavorites(int mFavorites) {
		this.mFavorites = mFavorites;
	}

	public int getmFiner() {
		return mFiner;
	}

	public void setmFiner(int mFiner) {
		this.mFiner = mFiner;
	}

	public int getmLevel() {
		return mLevel;
	}

	public void setmLevel(int mLevel) {
		this.mLevel = mLevel;
	}

	public String getmOwner() {
		return mOwner;
	}

	public void setmOwner(String mOwner) {
		this.mOwner = mOwner;
	}

	public int getmCuid() {
		return mCuid;
	}

	public void setmCuid(int mCuid) {
		this.mCuid = mCuid;
	}

	public String getmCreator() {
		return mCreator;
	}

	public void setmCreator(String mCreator) {
		this.mCreator = mCreator;
	}

	public long getmAddTime() {
		return mAddTime;
	}

	public void setmAddTime(long mAddTime) {
		this.mAddTime = mAddTime;
	}

	public String getmVideo() {
		return mVideo;
	}

	public void setmVideo(String mVideo) {
		this.mVideo = mVideo;
	}

	public String getmThumb() {
		return mThumb;
	}

	public void setmThumb(String mThumb) {
		this.mThumb = mThumb;
	}

	public int getmStatus() {
		return mStatus;
	}

	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	/**
	 * Longitude and latitude have separate setters and no range check, so a caller that sets only
	 * one leaves the other at 0.0. An instance where neither was set reports the point 0.0, 0.0.
	 */
	public double getmMapLng() {
		return mMapLng;
	}

	public void setmMapLng(double mMapLng) {
		this.mMapLng = mMapLng;
	}

	public double getmMapLat() {
		return mMapLat;
	}

	public void setmMapLat(double mMapLat) {
		this.mMapLat = mMapLat;
	}

	public String getmDescription() {
		return mDescription;
	}

	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	/**
	 * The capital J in the field name carries through to both accessor names.
	 */
	public String getmSubJectArea() {
		return mSubJectArea;
	}

	public void setmSubJectArea(String mSubJectArea) {
		this.mSubJectArea = mSubJectArea;
	}

	public String getmSubjectCategoryName() {
		return mSubjectCategoryName;
	}

	/**
	 * Like every other setter, this accepts null and replaces any earlier value.
	 */
	public void setmSubjectCategoryName(String mSubjectCategoryName) {
		this.mSubjectCategoryName = mSubjectCategoryName;
	}
	
	

}
