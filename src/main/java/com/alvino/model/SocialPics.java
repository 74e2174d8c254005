/*
 * Serializable wrapper around a single text value with one getter and one setter.
 */
package com.alvino.model;

import java.io.Serializable;

public class SocialPics implements Serializable {
	private String pic;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
