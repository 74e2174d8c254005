package com.alvino.model;

public class LocationBean {
	private String avatar;
	private String lat;
	private String lng;
	private String location;
	private String name;
	private String residence_time;
	private String time;

	public String getAvatar() {
		return avatar;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public String getResidence_time() {
		return residence_time;
	}

	public String getTime() {
		return time;
	}
}
