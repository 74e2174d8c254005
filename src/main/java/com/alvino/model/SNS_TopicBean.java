package com.alvino.model;

public class SNS_TopicBean {
	private String topic_id;
	private String topic_name;
	private String topic_name_str;

	public String getTopic_id() {
		return topic_id;
	}

	public String getTopic_name() {
		return topic_name;
	}

	public String getTopic_name_str() {
		return topic_name_str;
	}
}
