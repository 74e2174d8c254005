/*
 * Mutable holder of seven String fields with plain accessors and no checks.
 */
package com.alvino.model;

public class LocationBean {
	private String name;
	private String avatar;
	/**
	 * The coordinates are Strings, so any maths needs parsing first; for example,
	 * Double.parseDouble("39.9") gives 39.9, and a malformed value throws NumberFormatException at
	 * that point.
	 */
	private String lat;
	private String lng;
	private String location;
	private String time;
	/**
	 * Held as text with no unit or format enforced, so callers decide how to read it.
	 */
	private String residence_time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getResidence_time() {
		return residence_time;
	}

	public void setResidence_time(String residence_time) {
		this.residence_time = residence_time;
	}
}
