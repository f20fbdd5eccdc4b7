/*
 * Carries the result of a comment-list fetch: the parsed comments, the server's total count, and a
 * flag that generateComment sets only after parsing has finished.
 */
package com.prilavik.android.model;

import java.util.List;

public class CommResponse {
	
	private boolean mHasComm;
	private List<Comment> comms; 
	private int mSize;
	private String merrorMsg;
	
	
	public boolean ismHasComm() {
		return mHasComm;
	}
	public void setmHasComm(boolean mHasComm) {
		this.mHasComm = mHasComm;
	}
	public List<Comment> getComms() {
		return comms;
	}
	public void setComms(List<Comment> comms) {
		this.comms = comms;
	}
	public String getMerrorMsg() {
		 // Returns a fixed network-error text until a message is set, so this getter never returns
		 // null.
		 return merrorMsg == null ? "网络异常,请稍后重试..." : merrorMsg;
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
