/*
 * Serializable holder of three topic text fields, each with a getter and setter. topic_name and
 * topic_name_str are stored separately, and nothing here keeps them in step.
 */
package com.alvino.model;

import java.io.Serializable;

public class SNS_TopicBean implements Serializable {
	private String topic_id;
	private String topic_name;
	private String topic_name_str;

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getTopic_name() {
		return topic_name;
	}

	public void setTopic_name(String topic_name) {
		this.topic_name = topic_name;
	}

	public String getTopic_name_str() {
		return topic_name_str;
	}

	public void setTopic_name_str(String topic_name_str) {
		this.topic_name_str = topic_name_str;
	}
}
