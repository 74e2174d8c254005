/*
 * Mutable holder of a single text field with a getter and setter.
 */
package com.alvino.model;

public class TopicType {
	private String topicat;

	public String getTopicat() {
		return topicat;
	}

	public void setTopicat(String topicat) {
		this.topicat = topicat;
	}
}
