/*
 * Holds one person's id, name, privilege name and department name, plus a mutable ischecked flag
 * that starts false. It is Serializable, so instances, flag included, can be passed in an Intent
 * or written by ACache.
 */
package com.alvino.ui.tongda.bean;

import java.io.Serializable;

public class TongdaMailChoosePeoBean implements Serializable {
	private String user_id;
	private String user_name;
	private String user_priv_name;
	private String dept_name;
	private boolean ischecked;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_priv_name() {
		return user_priv_name;
	}

	public void setUser_priv_name(String user_priv_name) {
		this.user_priv_name = user_priv_name;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	/**
	 * Callers must use these exact accessor names, isIschecked and setIschecked, for the flag.
	 */
	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
}
