/*
 * Serializable record of one notice: strings for its id, title, message, top marker, two time
 * values, file name, id and info, a type name, six t_ prefixed strings, a read marker and a second
 * message, plus an avatar string and an int background. Only setMessage1 returns this; every other
 * setter is void.
 */
package com.alvino.model;

import java.io.Serializable;

/**
 * 公告
 */
public class NoticeBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String nid;
	private String mtitle;
	private String message;
	private String top;
	private String stime;
	/**
	 * stime and stime2 are independent strings; nothing here derives one from the other or checks
	 * their format.
	 */
	private String stime2;
	private String fname;
	private String fid;
	private String has_file;
	private String file_info;
	private String type_name;
	/**
	 * The six t_ strings share one declaration; each has its own getter and setter and starts
	 * null.
	 */
	private String t_did, t_pid, t_uid, t_dname, t_pname,t_uname;
	private String read;
	/**
	 * message1 is separate from message; setting one leaves the other unchanged.
	 */
	private String message1;




	/**
	 * 头像
	 */
	private String avatar;
	//背景图
	private int backGround;
	public String getMessage1() {
		return message1;
	}

	/**
	 * Returns this so it can start a chain, e.g. bean.setMessage1(m).setAvatar(a); the chain ends
	 * there because setAvatar returns void.
	 */
	public NoticeBean setMessage1(String message1) {
		this.message1 = message1;
		return this;
	}

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Background is an int, so it reads 0 when never set rather than null like the String fields.
	 */
	public int getBackGround() {
		return backGround;
	}

	public void setBackGround(int backGround) {
		this.backGround = backGround;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getNid() {
		return nid;
	}

	public void setMtitle(String mtitle) {
		this.mtitle = mtitle;
	}

	public String getMtitle() {
		return mtitle;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getTop() {
		return top;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getStime() {
		return stime;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFname() {
		return fname;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFid() {
		return fid;
	}

	public void setHas_file(String has_file) {
		this.has_file = has_file;
	}

	public String getHas_file() {
		return has_file;
	}

	public String getFile_info() {
		return file_info;
	}

	public void setFile_info(String file_info) {
		this.file_info = file_info;
	}

	public void setStime2(String stime2) {
		this.stime2 = stime2;
	}

	public String getStime2() {
		return stime2;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_name() {
		return type_name;
	}

	public String getT_did() {
		return t_did;
	}

	public void setT_did(String t_did) {
		this.t_did = t_did;
	}

	public String getT_pid() {
		return t_pid;
	}

	public void setT_pid(String t_pid) {
		this.t_pid = t_pid;
	}

	public String getT_uid() {
		return t_uid;
	}

	public void setT_uid(String t_uid) {
		this.t_uid = t_uid;
	}

	public String getT_dname() {
		return t_dname;
	}

	public void setT_dname(String t_dname) {
		this.t_dname = t_dname;
	}

	public String getT_pname() {
		return t_pname;
	}

	public void setT_pname(String t_pname) {
		this.t_pname = t_pname;
	}

	public String getT_uname() {
		return t_uname;
	}

	public void setT_uname(String t_uname) {
		this.t_uname = t_uname;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getRead() {
		return read;
	}

}
