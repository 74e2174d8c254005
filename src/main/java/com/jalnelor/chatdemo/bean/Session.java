/*
 * Holds one message payload. The type string determines what data holds. A uuid and the send and
 * voice times are kept as strings. The accessors do no conversion, so any reader of data must cast
 * it according to type.
 */
package com.jalnelor.chatdemo.bean;

public class Session {
	private String type;
	private Object data;// 文本、位置为字符串，图片、语音、文件为 SessionDataBean
	private String uuid;
	private String send_time;
	private String voice_time;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getVoice_time() {
		return voice_time;
	}

	public void setVoice_time(String voice_time) {
		this.voice_time = voice_time;
	}
}
