/*
 * Serializable value object for one received private message, filled field by field by
 * MessageRequest.getMessages from a recvmsg entry and read back through the getm/setm accessors.
 * Being Serializable lets a whole Message be written out with its string and number fields as they
 * are.
 */
package com.prilavik.android.model;

import java.io.Serializable;

public class Message implements Serializable {
    
    private int mCityId;
    private int mPageView;
    private String mContent;
    private int mDelfag;
    /**
     * mNew and mDelfag take new and delflag through optInt, so absent or non-numeric values become
     * 0.
     */
    private int mNew;
    /**
     * Copied from pmid with getInt, so an entry lacking it aborts parsing of the whole list.
     */
    private int mPmid;
    private int mRecvUid;
    private int mSendUid;
    private String mSendName;
    private String mSubject;
    /**
     * Copied unconverted from posttime via optLong; a missing key leaves 0.
     */
    private long mPostTime;
    
    public int getmPmid() {
        return mPmid;
    }
    public void setmPmid(int mPmid) {
        this.mPmid = mPmid;
    }
    public String getmSendName() {
        return mSendName;
    }
    public void setmSendName(String mSendName) {
        this.mSendName = mSendName;
    }
    public int getmCityId() {
        return mCityId;
    }
    public void setmCityId(int mCityId) {
        this.mCityId = mCityId;
    }
    public int getmPageView() {
        return mPageView;
    }
    public void setmPageView(int mPageView) {
        this.mPageView = mPageView;
    }
    public int getmSendUid() {
        return mSendUid;
    }
    public void setmSendUid(int mSendUid) {
        this.mSendUid = mSendUid;
    }
    public int getmRecvUid() {
        return mRecvUid;
    }
    public void setmRecvUid(int mRecvUid) {
        this.mRecvUid = mRecvUid;
    }
    public String getmContent() {
        return mContent;
    }
    public void setmContent(String mContent) {
        this.mContent = mContent;
    }
    public String getmSubject() {
        return mSubject;
    }
    public void setmSubject(String mSubject) {
        this.mSubject = mSubject;
    }
    public long getmPostTime() {
        return mPostTime;
    }
    public void setmPostTime(long mPostTime) {
        this.mPostTime = mPostTime;
    }
    public int getmNew() {
        return mNew;
    }
    public void setmNew(int mNew) {
        this.mNew = mNew;
    }
    public int getmDelfag() {
        return mDelfag;
    }
    public void setmDelfag(int mDelfag) {
        this.mDelfag = mDelfag;
    }
}
