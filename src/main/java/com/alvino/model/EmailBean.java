/*
 * Holds one mail message's display data: sender, title, body text, times, recipient strings and
 * state markers, all as strings. Each member is a direct getter or setter. The class is
 * Serializable but declares no serialVersionUID, so changing its members changes the ID the JVM
 * computes, and earlier serialized copies will then fail to deserialize. No toString is declared.
 */
package com.alvino.model;

import java.io.Serializable;

public class EmailBean implements Serializable {
	private String avatar;
	private String mid;
	/**
	 * Markers such as read_flag, has_file and sign_flag are stored as text and not as booleans, so
	 * callers must compare the string values themselves.
	 */
	private String read_flag;
	private String mtitle;
	/**
	 * stime and stime2 are independent strings. This class neither parses nor formats them, and it
	 * does not keep the two in step.
	 */
	private String stime;
	private String from_name;
	private String from_uid;
	private String has_file;
	/**
	 * message and message1 are separate fields. Setting one leaves the other untouched.
	 */
	private String message;
	private String message1;
	/**
	 * The *_str fields are held as single strings. Any list they contain is not split here, and
	 * nothing pairs an id string with its name string.
	 */
	private String tid_str;
	private String tname_str;
	private String cid_str;
	private String cname_str;
	private String stime2;
	private String sign_flag;
	
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getRead_flag() {
		return read_flag;
	}
	public void setRead_flag(String read_flag) {
		this.read_flag = read_flag;
	}
	public String getMtitle() {
		return mtitle;
	}
	public void setMtitle(String mtitle) {
		this.mtitle = mtitle;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getFrom_name() {
		return from_name;
	}
	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}
	public String getFrom_uid() {
		return from_uid;
	}
	public void setFrom_uid(String from_uid) {
		this.from_uid = from_uid;
	}
	public String getHas_file() {
		return has_file;
	}
	public void setHas_file(String has_file) {
		this.has_file = has_file;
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
	public String getTid_str() {
		return tid_str;
	}
	public void setTid_str(String tid_str) {
		this.tid_str = tid_str;
	}
	public String getTname_str() {
		return tname_str;
	}
	public void setTname_str(String tname_str) {
		this.tname_str = tname_str;
	}
	public String getCid_str() {
		return cid_str;
	}
	public void setCid_str(String cid_str) {
		this.cid_str = cid_str;
	}
	public String getCname_str() {
		return cname_str;
	}
	public void setCname_str(String cname_str) {
		this.cname_str = cname_str;
	}
	public String getStime2() {
		return stime2;
	}
	public void setStime2(String stime2) {
		this.stime2 = stime2;
	}
	public String getSign_flag() {
		return sign_flag;
	}
	public void setSign_flag(String sign_flag) {
		this.sign_flag = sign_flag;
	}
	
	
}
