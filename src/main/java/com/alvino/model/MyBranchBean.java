package com.alvino.model;

public class MyBranchBean {
	private String deal;
	private String forecast;
	private String name;
	private String returns;
	private String target;
	private int top;
	private String uid;

	public String getDeal() {
		return deal;
	}

	public String getForecast() {
		return forecast;
	}

	public String getName() {
		return name;
	}

	public String getReturns() {
		return returns;
	}

	public String getTarget() {
		return target;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public String getUid() {
		return uid;
	}
}
