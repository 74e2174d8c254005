/*
 * Serializable holder of three String fields, set and read through unchecked accessors.
 */
package com.alvino.model;

import java.io.Serializable;

public class Attend_Statistic_RankBean implements Serializable {
	private String name;
	private String avatar;
	private String attend_time;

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

	/**
	 * JavaBeans naming keeps the underscore, so this pair forms the property attend_time.
	 */
	public String getAttend_time() {
		return attend_time;
	}

	public void setAttend_time(String attend_time) {
		this.attend_time = attend_time;
	}
}
