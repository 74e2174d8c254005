package com.alvino.model;

public class RealNameBean {
	private String realNameID;

	public String getRealNameID() {
		return realNameID;
	}
}
