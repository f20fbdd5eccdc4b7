/*
 * Plain holder filled through setters. groupid, point1 and point2 have no getters, so they can be
 * written but never read back through this class.
 */
package com.prilavik.android.model;

/**
 * 我关注的人
 */
public class Caution {
	private int uid;
	private String username;
	/**
	 * The balance is kept as a double.
	 */
	private double rmb;
	private int groupid;
	private int point;
	private int point1;
	private int point2;
	private String groupname;
	/**
	 * The followed user's latest Review; null until setReview is called.
	 */
	private Review review;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public double getRmb() {
		return rmb;
	}

	public void setRmb(double rmb) {
		this.rmb = rmb;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setPoint1(int point1) {
		this.point1 = point1;
	}

	public void setPoint2(int point2) {
		this.point2 = point2;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public Review getReview() {
		return review;
	}

	public void setReview(Review review) {
		this.review = review;
	}
}
