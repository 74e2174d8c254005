package com.jalnelor.chatdemo.bean;

public class Session {
	private SessionDataBean data;
	private String send_time;
	private String type;
	private String uuid;
	private String voice_time;

	public SessionDataBean getData() {
		return data;
	}

	public void setData(SessionDataBean data) {
		this.data = data;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getVoice_time() {
		return voice_time;
	}

	public void setVoice_time(String voice_time) {
		this.voice_time = voice_time;
	}
}
