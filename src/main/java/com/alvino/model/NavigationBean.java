/*
 * Mutable holder pairing two text fields with a selection flag, each behind a getter and setter.
 */
package com.alvino.model;

public class NavigationBean {
	private String tid;
	private String tname;
	/**
	 * Primitive boolean, so a new instance reads false; the getter is named getSelectflag, not
	 * isSelectflag.
	 */
	private boolean selectflag;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public boolean getSelectflag() {
		return selectflag;
	}

	public void setSelectflag(boolean selectflag) {
		this.selectflag = selectflag;
	}
}
