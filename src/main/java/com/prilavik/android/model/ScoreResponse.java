/*
 * Result holder for a score-option fetch; getMerrorMsg substitutes a fixed default message when
 * none was set, and ismHasScore is the plain flag, with no null check on scores.
 */
package com.prilavik.android.model;

import java.util.List;

public class ScoreResponse {
	
	private boolean mHasScore;
	
	private List<Score> scores;
	
	private String merrorMsg;

	private int mSize;
	
	public boolean ismHasScore() {
		return mHasScore;
	}

	public void setmHasScore(boolean mHasScore) {
		this.mHasScore = mHasScore;
	}

	public List<Score> getScores() {
		return scores;
	}

	public void setScores(List<Score> scores) {
		this.scores = scores;
	}

	public String getMerrorMsg() {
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
