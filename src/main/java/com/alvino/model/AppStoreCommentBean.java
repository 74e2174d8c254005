/*
 * Mutable holder of one comment: five string fields and a float score, each with a plain getter
 * and setter and no checks. An unset score reads as 0.0f and unset strings read as null.
 */
package com.alvino.model;

public class AppStoreCommentBean {
	private String uname;
	private String ename;
	private String avatar;
	private String ctime;
	private String message;
	private float score;

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}
}
