/*
 * Mutable holder of two Strings, an int and a boolean, with plain accessors.
 */
package com.alvino.model;

public class MouthBean {
	private String did;
	private int num;
	private String sum;
	private boolean type;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	/**
	 * Uses the get prefix rather than is for a boolean, which JavaBeans also accepts; when unset
	 * it returns false.
	 */
	public boolean getType() {
		return type;
	}

	public void setType(boolean type) {
		this.type = type;
	}
}
