/*
 * Result holder for the attention request: the Caution list, a success flag returned exactly as
 * set, a size field and an error message.
 */
package com.prilavik.android.model;

import java.util.List;

public class CautionResponse {
	private String merrorMsg;
	private boolean mHasCaution;
	private List<Caution> cautions;
	private int mSize;
	public boolean ismHasCaution() {
		return mHasCaution;
	}
	public void setmHasCaution(boolean mHasCaution) {
		this.mHasCaution = mHasCaution;
	}
	public List<Caution> getCautions() {
		return cautions;
	}
	public void setCautions(List<Caution> cautions) {
		this.cautions = cautions;
	}
	public String getMerrorMsg() {
		// Falls back to a fixed default message when none was set, so this getter never returns
		// null.
		return merrorMsg==null?"网络异常,请稍后重试...":merrorMsg;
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
