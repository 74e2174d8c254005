/*
 * Mutable holder of two String fields, stored and returned unchanged by plain accessors.
 */
package com.alvino.model;

public class IconBean {
	private String name;
	private String pic;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
