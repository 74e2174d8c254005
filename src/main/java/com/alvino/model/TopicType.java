package com.alvino.model;

public class TopicType {
	private String topicat;

	public String getTopicat() {
		return topicat;
	}
}
