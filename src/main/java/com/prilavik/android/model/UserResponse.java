/*
 * Login or registration result: ismHasUser needs both the flag and a non-null User, and
 * getMerrorMsg falls back to fixed text when no message was set.
 */
package com.prilavik.android.model;

public class UserResponse {
	
	private User mUser;
	
	private boolean mHasUser;
	
	private String merrorMsg;

	public User getmUser() {
		return mUser;
	}

	public void setmUser(User mUser) {
		this.mUser = mUser;
	}

	public boolean ismHasUser() {
		return mHasUser && mUser!=null;
	}

	public void setmHasUser(boolean mHasUser) {
		this.mHasUser = mHasUser;
	}

	public String getMerrorMsg() {
		return merrorMsg==null?"网络异常,请稍后重试...":merrorMsg;
	}

	public void setMerrorMsg(String merrorMsg) {
		this.merrorMsg = merrorMsg;
	}

}
