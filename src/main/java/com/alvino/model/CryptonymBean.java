package com.alvino.model;

public class CryptonymBean {
	private String cryptonymID;

	public String getCryptonymID() {
		return cryptonymID;
	}
}
