/*
 * Serializable holder of four String fields with plain accessors and no checks.
 */
package com.alvino.model;

import java.io.Serializable;

public class Attend_Statistic_DataBean implements Serializable {
	private String sname;
	/**
	 * Kept as a String, so any numeric use needs parsing first; compared as text, "10" sorts
	 * before "9".
	 */
	private String num;
	private String state;
	private String remark;

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
