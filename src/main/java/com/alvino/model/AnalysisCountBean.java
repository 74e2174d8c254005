/*
 * A name and num pair; num is held as a string, so callers must parse it before doing arithmetic.
 */
package com.alvino.model;

public class AnalysisCountBean {
	private String name;
	private String num;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
