package com.alvino.model;

public class AnalysisCountBean {
	private String name;
	private String num;

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}
}
