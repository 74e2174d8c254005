package com.alvino.model;

public class UserDept2Bean {
	private String name;

	public String getName() {
		return name;
	}
}
