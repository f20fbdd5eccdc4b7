/*
 * Serializable so that a city can travel in Intent extras; that works only if the Area objects in
 * mAreas can be serialized too.
 */
package com.prilavik.android.model;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {
	private int mAid;
	private String mName;
	private List<Area> mAreas;

	public int getmAid() {
		return mAid;
	}

	public void setmAid(int mAid) {
		this.mAid = mAid;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public List<Area> getmAreas() {
		return mAreas;
	}

	public void setmAreas(List<Area> mAreas) {
		this.mAreas = mAreas;
	}
}
