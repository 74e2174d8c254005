/*
 * Plain mutable holder for one row of figures: six text fields and one int, each read and written
 * through its own getter and setter, with no validation or derived values. Every String field is
 * null until its setter runs.
 */
package com.alvino.model;

public class MyBranchBean {
	private String uid;
	private String name;
	private String target;
	private String forecast;
	private String deal;
	private String returns;
	/**
	 * Primitive int, so it reads 0 until set and, unlike the other fields, can never be null.
	 */
	private int top;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getForecast() {
		return forecast;
	}

	public void setForecast(String forecast) {
		this.forecast = forecast;
	}

	public String getDeal() {
		return deal;
	}

	public void setDeal(String deal) {
		this.deal = deal;
	}

	public String getReturns() {
		return returns;
	}

	public void setReturns(String returns) {
		this.returns = returns;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}
}
