/*
 * Plain mutable record for a logged-in or newly registered account, built by
 * UserRequest.generalLogin from one JSON object and kept in UserResponse. It holds identity and
 * contact strings, point and currency balances, login history and activity counters, each exposed
 * through a getm/setm pair. Unlike Message and Province, it is not Serializable.
 */
package com.prilavik.android.model;

public class User {
    
    /**
     * Kept as a String because generalLogin copies uid with getString; the same holds for
     * mUserName, mPasswd, mMobile and mEmail, and a missing one fails the whole login.
     */
    private String mUid;
    private String mUserName;
    /**
     * Holds the password string as returned in the server's reply and copied by generalLogin.
     */
    private String mPasswd;
    private String mMobile;
    private String mEmail;
    
    /**
     * The three point counters are filled with optInt, so each is 0 when its key is absent.
     */
    private int mPoint;
    private int mPoint1;
    private int mPoint2;
    
    /**
     * Filled with optDouble, which yields NaN rather than 0 when rmb is missing, so arithmetic on
     * a missing value propagates NaN.
     */
    private double mRmb;
    private int mCoin;
    
    private int mNewMsg;
    
    /**
     * mRegdate, mLogintime and mNexttime are copied unconverted by optLong and default to 0; no
     * unit is applied here.
     */
    private long mRegdate;
    private long mLogintime;
    /**
     * Filled by optString, which gives an empty string when loginip is missing; mLevel, mFace and
     * mMarkTitle behave the same way.
     */
    private String mLoginip;
    private int mLogincount;
    
    /**
     * mGroupid and mNextgroupid are plain ints from optInt; nothing here relates one to the other.
     */
    private int mGroupid;
    private int mNextgroupid;
    
    /**
     * Activity counters for subjects, reviews, responds, flowers, pictures and marks, each 0 when
     * its key is absent.
     */
    private int mSubjects;
    private int mReviews;
    private int mResponds;
    private int mFlowers;
    private int mPictures;
    private int mMarks;
    
    private long mNexttime;
    
    private String mLevel;
    private String mFace;
    private String mMarkTitle;
    
    public int getmPoint2() {
        return mPoint2;
    }
    public void setmPoint2(int mPoint2) {
        this.mPoint2 = mPoint2;
    }
    public String getmMarkTitle() {
        return mMarkTitle;
    }
    public void setmMarkTitle(String mMarkTitle) {
        this.mMarkTitle = mMarkTitle;
    }
    public String getmFace() {
        return mFace;
    }
    public void setmFace(String mFace) {
        this.mFace = mFace;
    }
    public String getmLevel() {
        return mLevel;
    }
    public void setmLevel(String mLevel) {
        this.mLevel = mLevel;
    }
    public String getmUid() {
        return mUid;
    }
    public void setmUid(String mUid) {
        this.mUid = mUid;
    }
    public String getmMobile() {
        return mMobile;
    }
    public void setmMobile(String mMobile) {
        this.mMobile = mMobile;
    }
    public String getmPasswd() {
        return mPasswd;
    }
    public void setmPasswd(String mPasswd) {
        this.mPasswd = mPasswd;
    }
    public int getmPoint1() {
        return mPoint1;
    }
    public void setmPoint1(int mPoint1) {
        this.mPoint1 = mPoint1;
    }
    public String getmUserName() {
        return mUserName;
    }
    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }
    public int getmPoint() {
        return mPoint;
    }
    public void setmPoint(int mPoint) {
        this.mPoint = mPoint;
    }
    public double getmRmb() {
        return mRmb;
    }
    public void setmRmb(double mRmb) {
        this.mRmb = mRmb;
    }
    public int getmCoin() {
        return mCoin;
    }
    public void setmCoin(int mCoin) {
        this.mCoin = mCoin;
    }
    public int getmNewMsg() {
        return mNewMsg;
    }
    public void setmNewMsg(int mNewMsg) {
        this.mNewMsg = mNewMsg;
    }
    public long getmRegdate() {
        return mRegdate;
    }
    public void setmRegdate(long mRegdate) {
        this.mRegdate = mRegdate;
    }
    public long getmLogintime() {
        return mLogintime;
    }
    public void setmLogintime(long mLogintime) {
        this.mLogintime = mLogintime;
    }
    public String getmLoginip() {
        return mLoginip;
    }
    public void setmLoginip(String mLoginip) {
        this.mLoginip = mLoginip;
    }
    public int getmLogincount() {
        return mLogincount;
    }
    public void setmLogincount(int mLogincount) {
        this.mLogincount = mLogincount;
    }
    public int getmGroupid() {
        return mGroupid;
    }
    public void setmGroupid(int mGroupid) {
        this.mGroupid = mGroupid;
    }
    public int getmNextgroupid() {
        return mNextgroupid;
    }
    public void setmNextgroupid(int mNextgroupid) {
        this.mNextgroupid = mNextgroupid;
    }
    public int getmSubjects() {
        return mSubjects;
    }
    public void setmSubjects(int mSubjects) {
        this.mSubjects = mSubjects;
    }
    public int getmReviews() {
        return mReviews;
    }
    public void setmReviews(int mReviews) {
        this.mReviews = mReviews;
    }
    public int getmResponds() {
        return mResponds;
    }
    public void setmResponds(int mResponds) {
        this.mResponds = mResponds;
    }
    public int getmFlowers() {
        return mFlowers;
    }
    public void setmFlowers(int mFlowers) {
        this.mFlowers = mFlowers;
    }
    public int getmPictures() {
        return mPictures;
    }
    public void setmPictures(int mPictures) {
        this.mPictures = mPictures;
    }
    public int getmMarks() {
        return mMarks;
    }
    public void setmMarks(int mMarks) {
        this.mMarks = mMarks;
    }
    public long getmNexttime() {
        return mNexttime;
    }
    public void setmNexttime(long mNexttime) {
        this.mNexttime = mNexttime;
    }
    public String getmEmail() {
        return mEmail;
    }
    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }
}
