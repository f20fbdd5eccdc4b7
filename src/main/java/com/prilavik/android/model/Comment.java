/*
 * Holds one review as filled by CommRequest.generateComment. posttime is a boxed Long, which stays
 * null until it is set, and the average score is kept as a float. The class is Serializable, so
 * instances can be written with Java serialization.
 */
package com.prilavik.android.model;

import java.io.Serializable;

public class Comment implements Serializable {
	/**评论ID*/
	private int mRid;
	/**标题*/
	private String mMarkTitle;  
	/**用户ID*/
	private int mUid;
	/**用户名*/
	private String mUserName;
	/**发表评论时间*/
	private Long mPosttime;
	/**平均分*/
	private float mAvgsort;
	/**评论内容*/
	private String mContent; 
	/**是否已关注*/
	private int mAttention;
	
	
	

	public int getmRid() {
		return mRid;
	}
	public void setmRid(int mRid) {
		this.mRid = mRid;
	}
	public String getmMarkTitle() {
		return mMarkTitle;
	}
	public void setmMarkTitle(String mMarkTitle) {
		this.mMarkTitle = mMarkTitle;
	}
	public int getmUid() {
		return mUid;
	}
	public void setmUid(int mUid) {
		this.mUid = mUid;
	}
	public String getmUserName() {
		return mUserName;
	}
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	public float getmAvgsort() {
		return mAvgsort; 
	}
	/**
	 * Takes the JSON double and narrows it to float, so 4.123456789 is stored as about 4.123457.
	 */
	public void setmAvgsort(double mAvgsort) {
		this.mAvgsort = (float) mAvgsort;
	}
	public String getmContent() {
		return mContent;
	}
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}
	/**
	 * Returns the boxed value. Unboxing it before setmPosttime has been called throws a
	 * NullPointerException.
	 */
	public Long getmPosttime() {
		return mPosttime;
	}
	public void setmPosttime(Long mPosttime) {
		this.mPosttime = mPosttime;
	}
	public int getmAttention() {
		return mAttention;
	}
	public void setmAttention(int mAttention) {
		this.mAttention = mAttention;
	}
	
	

}
