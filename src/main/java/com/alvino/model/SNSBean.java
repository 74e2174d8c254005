package com.alvino.model;

import java.io.Serializable;

public class SNSBean implements Serializable {
	private String avatar;
	private String comment_num;
	private String connect_app;
	private String is_like;
	private String like_num;
	private String message;
	private String message1;
	private String name;
	private String pic;
	private String time;
	private String topic;
	private String uid;
	private String wid;

	public String getAvatar() {
		return avatar;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getConnect_app() {
		return connect_app;
	}

	public String getIs_like() {
		return is_like;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}

	public String getLike_num() {
		return like_num;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public String getMessage() {
		return message;
	}

	public String getMessage1() {
		return message1;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getTime() {
		return time;
	}

	public String getTopic() {
		return topic;
	}

	public String getUid() {
		return uid;
	}

	public String getWid() {
		return wid;
	}
}
