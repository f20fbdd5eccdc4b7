/*
 * Result holder for one activity page: the parsed list, the server's total count, a success flag
 * and an error message slot.
 */
package com.prilavik.android.model;

import java.util.List;

public class ActivityModelResponse {
	private String merrorMsg;
	private boolean mHasActivity;
	private List<ActivityModel> activitys;
	private int mSize;
	public int getmSize() {
		return mSize;
	}
	public void setmSize(int mSize) {
		this.mSize = mSize;
	}
	public String getMerrorMsg() {
		return merrorMsg;
	}
	/**
	 * Returns true only when the flag was set and a list is present, so after a true result
	 * getActivitys does not return null.
	 */
	public boolean ismHasActivity() {
		if(mHasActivity){
			if(activitys!=null){
				return true;
			}
		}
		return false;
	}
	public void setmHasActivity(boolean mHasActivity) {
		this.mHasActivity = mHasActivity;
	}
	public List<ActivityModel> getActivitys() {
		return activitys;
	}
	public void setActivitys(List<ActivityModel> activitys) {
		this.activitys = activitys;
	}
	public void setMerrorMsg(String merrorMsg) {
		this.merrorMsg = merrorMsg;
	}
	
}
