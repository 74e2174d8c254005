package com.alvino.model;

public class Attend_Statistic_RankBean {
	private String attend_time;
	private String avatar;
	private String name;

	public String getAttend_time() {
		return attend_time;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}
}
