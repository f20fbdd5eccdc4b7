/*
 * Serializable holder for an area id, a parent id, a name and the shops in that area.
 */
package com.prilavik.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Area implements Serializable{
	private int mAid;
	private int mPid;
	private String mName;
	/**
	 * Starts as an empty list, so getmShops returns a list that can be added to unless setmShops
	 * was given null.
	 */
	private List<Shopcs> mShops=new ArrayList<Shopcs>();
	
	
	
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
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public List<Shopcs> getmShops() {
		return mShops;
	}
	public void setmShops(List<Shopcs> mShops) {
		this.mShops = mShops;
	}
	
}
