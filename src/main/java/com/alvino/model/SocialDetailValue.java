/*
 * Mutable holder of twelve text fields. Unlike the social beans beside it, it is not Serializable,
 * so it cannot be placed in an Intent extra as a Serializable. Each setter stores its argument
 * unchanged, and every field is null until set.
 */
package com.alvino.model;

public class SocialDetailValue {
	private String rid;
	private String cid;
	private String qwid;
	private String uid;
	private String tid;
	private String name;
	private String avatar;
	private String message;
	private String message1;
	private String time;
	/**
	 * The accessors for this field are spelled gettName and settName, so callers must use exactly
	 * those names.
	 */
	private String tName;
	private String tAvatar;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getQwid() {
		return qwid;
	}

	public void setQwid(String qwid) {
		this.qwid = qwid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public String gettName() {
		return tName;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public void settAvatar(String tAvatar) {
		this.tAvatar = tAvatar;
	}
}
