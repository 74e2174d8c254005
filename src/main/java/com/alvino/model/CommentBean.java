/*
 * Holds nine String fields plus a list of ReplyBean; accessors store and return values unchanged
 * and check nothing.
 */
package com.alvino.model;

import java.util.List;

public class CommentBean {
	private String cid;
	private String wid;
	private String uid;
	private String avatar;
	private String name;
	private String nname;
	private String message;
	/**
	 * This field is separate from message; nothing in the class copies or derives one from the
	 * other, so each must be set on its own.
	 */
	private String message1;
	private String time;
	/**
	 * Null until set; the getter hands out the stored list itself, so adding to the returned list
	 * changes this bean.
	 */
	private List<ReplyBean> reply;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNname() {
		return nname;
	}

	public void setNname(String nname) {
		this.nname = nname;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage1() {
		return message1;
	}

	public void setMessage1(String message1) {
		this.message1 = message1;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<ReplyBean> getReply() {
		return reply;
	}

	public void setReply(List<ReplyBean> reply) {
		this.reply = reply;
	}
}
