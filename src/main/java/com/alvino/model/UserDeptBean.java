/*
 * Serializable holder of two text fields and a selection flag, each with a getter and setter.
 */
package com.alvino.model;

import java.io.Serializable;

public class UserDeptBean implements Serializable {
	private String dept_id;
	private String dept_name;
	/**
	 * Primitive boolean, false until set; read it through getSelectflag.
	 */
	private boolean selectflag;

	public String getDept_id() {
		return dept_id;
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public boolean getSelectflag() {
		return selectflag;
	}

	public void setSelectflag(boolean selectflag) {
		this.selectflag = selectflag;
	}
}
