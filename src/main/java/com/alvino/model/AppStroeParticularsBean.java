/*
 * Holds one record of five String fields and a float score in a mutable holder; setters store
 * values as given, with no checks, so nulls pass through.
 */
package com.alvino.model;

public class AppStroeParticularsBean {
	private String tname;
	private String adesc;
	private String create_uname;
	private String create_ename;
	/**
	 * Defaults to 0.0f; a float keeps about seven significant digits, so 4.35 is stored as
	 * 4.3499999.
	 */
	private float score;
	private String pics;

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getAdesc() {
		return adesc;
	}

	public void setAdesc(String adesc) {
		this.adesc = adesc;
	}

	public String getCreate_uname() {
		return create_uname;
	}

	public void setCreate_uname(String create_uname) {
		this.create_uname = create_uname;
	}

	public String getCreate_ename() {
		return create_ename;
	}

	public void setCreate_ename(String create_ename) {
		this.create_ename = create_ename;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}
}
