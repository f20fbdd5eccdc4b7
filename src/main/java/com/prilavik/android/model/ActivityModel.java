/*
 * Plain serializable holder for one activity record as filled from the activity list response,
 * with a getter and a setter for each field and no other logic. Being Serializable lets an
 * instance be put into an Intent extra or a Bundle. The three time fields are longs counted in
 * seconds, which the list adapters multiply by 1000 before building a Date. Numeric fields read
 * with optInt stay 0 when their key is absent from the reply.
 */
package com.prilavik.android.model;

import java.io.Serializable;

public class ActivityModel implements Serializable{
	/**
	 * Filled from the response key aid, unlike mActId below, which is filled from partyid.
	 */
	private int mAId;
		
	private int mActId;
	/**
	 * Filled from the required key city_id.
	 */
	private int mCityId;
	private String mSubject;
	/**
	 * Holds the des value from the response.
	 */
	private String mIntroduce;
	private String mContent;
	private int mListOrder;
	private int mCatId;
	private int mSid;
	
	/**
	 * Filled from the required dateline key and read as a long.
	 */
	private long mDateLine;
	private int mHavePic;
	
	
	
	private int mUid;
	private String mAuthor;
	private String mKeywords;
	private int mPageView;
	private String mThumb;
	private String mPicture;
	/**
	 * These time accessors sit above their field declarations; Java allows fields to be declared
	 * anywhere in the class body.
	 */
	public long getmJoinendtime() {
		return mJoinendtime;
	}
	public void setmJoinendtime(long mJoinendtime) {
		this.mJoinendtime = mJoinendtime;
	}

	public long getmBegintime() {
		return mBegintime;
	}
	public void setmBegintime(long mBegintime) {
		this.mBegintime = mBegintime;
	}
	public long getmEndtime() {
		return mEndtime;
	}
	public void setmEndtime(long mEndtime) {
		this.mEndtime = mEndtime;
	}
	/**
	 * Filled from the key plannum.
	 */
	private int mPlanum;
	private String mSex;
	private String mAge;
	private int mPrice;
	private String mLinkman;
	private String mContact;
	private String mAddress;
	private int mApplyNum;
	/**
	 * Filled from the required key finer.
	 */
	private int mFine;
	/**
	 * Join end, begin and end times are seconds since the epoch; PartyListAdapter treats 0 as
	 * unset and shows an empty label for it.
	 */
	private long mJoinendtime;
	private long mBegintime;
	private long mEndtime;
	
	public int getmPlanum() {
		return mPlanum;
	}
	public void setmPlanum(int mPlanum) {
		this.mPlanum = mPlanum;
	}
	public String getmSex() {
		return mSex;
	}
	public void setmSex(String mSex) {
		this.mSex = mSex;
	}
	public String getmAge() {
		return mAge;
	}
	public void setmAge(String mAge) {
		this.mAge = mAge;
	}
	public int getmPrice() {
		return mPrice;
	}
	public void setmPrice(int mPrice) {
		this.mPrice = mPrice;
	}
	public String getmLinkman() {
		return mLinkman;
	}
	public void setmLinkman(String mLinkman) {
		this.mLinkman = mLinkman;
	}
	public String getmContact() {
		return mContact;
	}
	public void setmContact(String mContact) {
		this.mContact = mContact;
	}
	public String getmAddress() {
		return mAddress;
	}
	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}
	public int getmApplyNum() {
		return mApplyNum;
	}
	public void setmApplyNum(int mApplyNum) {
		this.mApplyNum = mApplyNum;
	}
	public int getmFine() {
		return mFine;
	}
	public void setmFine(int mFine) {
		this.mFine = mFine;
	}
	public int getmAId() {
		return mAId;
	}
	public void setmAId(int mAId) {
		this.mAId = mAId;
	}
	public int getmActId() {
		return mActId;
	}
	public void setmActId(int mActId) {
		this.mActId = mActId;
	}
	public int getmCityId() {
		return mCityId;
	}
	public void setmCityId(int mCityId) {
		this.mCityId = mCityId;
	}
	public String getmSubject() {
		return mSubject;
	}
	public void setmSubject(String mSubject) {
		this.mSubject = mSubject;
	}
	public String getmIntroduce() {
		return mIntroduce;
	}
	public void setmIntroduce(String mIntroduce) {
		this.mIntroduce = mIntroduce;
	}
	public String getmContent() {
		return mContent;
	}
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
	public int getmListOrder() {
		return mListOrder;
	}
	public void setmListOrder(int mListOrder) {
		this.mListOrder = mListOrder;
	}
	public int getmCatId() {
		return mCatId;
	}
	public void setmCatId(int mCatId) {
		this.mCatId = mCatId;
	}
	public int getmSid() {
		return mSid;
	}
	public void setmSid(int mSid) {
		this.mSid = mSid;
	}
	
	public long getmDateLine() {
		return mDateLine;
	}
	public void setmDateLine(long mDateLine) {
		this.mDateLine = mDateLine;
	}
	public int getmHavePic() {
		return mHavePic;
	}
	public void setmHavePic(int mHavePic) {
		this.mHavePic = mHavePic;
	}
	public int getmUid() {
		return mUid;
	}
	public void setmUid(int mUid) {
		this.mUid = mUid;
	}
	public String getmAuthor() {
		return mAuthor;
	}
	public void setmAuthor(String mAuthor) {
		this.mAuthor = mAuthor;
	}
	public String getmKeywords() {
		return mKeywords;
	}
	public void setmKeywords(String mKeywords) {
		this.mKeywords = mKeywords;
	}
	public int getmPageView() {
		return mPageView;
	}
	public void setmPageView(int mPageView) {
		this.mPageView = mPageView;
	}
	public String getmThumb() {
		return mThumb;
	}
	public void setmThumb(String mThumb) {
		this.mThumb = mThumb;
	}
	public String getmPicture() {
		return mPicture;
	}
	public void setmPicture(String mPicture) {
		this.mPicture = mPicture;
	}
}
