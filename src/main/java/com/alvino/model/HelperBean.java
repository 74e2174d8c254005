/*
 * Mutable holder of two String fields with plain getter and setter pairs and no checks.
 */
package com.alvino.model;

public class HelperBean {
	private String title;
	private String pic;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
