package com.alvino.model;

public class Attend_Statistic_DataBean {
	private String num;
	private String remark;
	private String sname;
	private String state;

	public String getNum() {
		return num;
	}

	public String getRemark() {
		return remark;
	}

	public String getSname() {
		return sname;
	}

	public String getState() {
		return state;
	}
}
