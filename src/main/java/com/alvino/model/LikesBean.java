package com.alvino.model;

public class LikesBean {
	private String uid;

	public String getUid() {
		return uid;
	}
}
