/*
 * Serializable holder of three text fields. Each can be set, but only name has a getter here.
 */
package com.alvino.model;

import java.io.Serializable;

public class SocialPraisePeople implements Serializable {
	private String uid;
	private String name;
	private String avatar;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
