/*
 * id and rid can only be set; content, subject and posttime have getters.
 */
package com.prilavik.android.model;

/**
 * 关注的人最新的点评
 */
public class Review {
	private int id;
	private int rid;
	private String content;
	private String subject;
	/**
	 * Stored as the long it is given; no unit conversion happens here.
	 */
	private long posttime;

	public void setId(int id) {
		this.id = id;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public long getPosttime() {
		return posttime;
	}

	public void setPosttime(long posttime) {
		this.posttime = posttime;
	}
}
