package com.alvino.model;

public class AppStroeParticularsBean {
	private String adesc;
	private String create_ename;
	private String create_uname;
	private String pics;
	private String score;
	private String tname;

	public String getAdesc() {
		return adesc;
	}

	public String getCreate_ename() {
		return create_ename;
	}

	public String getCreate_uname() {
		return create_uname;
	}

	public String getPics() {
		return pics;
	}

	public String getScore() {
		return score;
	}

	public String getTname() {
		return tname;
	}
}
