package com.alvino.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for one entry: text fields for ids, author, message, time and counters, plus
 * two lists of FileBean and SNS_TopicBean objects. Setters store what they are given, and getters
 * return the same references. The lists are therefore shared, not copied, and changes made through
 * a returned list show up in this bean. All fields are null until set.
 */
public class SNSBean implements Serializable {
	private String wid;
	private String uid;
	private String name;
	private String avatar;
	private String message;
	private String message1;
	private String time;
	/**
	 * The counters and is_like are Strings, so arithmetic or true/false tests on them need parsing
	 * by the caller. A non-numeric value fails there, not here.
	 */
	private String like_num;
	private String comment_num;
	private String is_like;
	private String connect_app;
	/**
	 * Reads null rather than an empty list if never set, so check for null before iterating.
	 */
	private List<FileBean> pic;
	private List<SNS_TopicBean> topic;

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage1() {
		return message1;
	}

	public void setMessage1(String message1) {
		this.message1 = message1;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLike_num() {
		return like_num;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getIs_like() {
		return is_like;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}

	public String getConnect_app() {
		return connect_app;
	}

	public void setConnect_app(String connect_app) {
		this.connect_app = connect_app;
	}

	public List<FileBean> getPic() {
		return pic;
	}

	public void setPic(List<FileBean> pic) {
		this.pic = pic;
	}

	public List<SNS_TopicBean> getTopic() {
		return topic;
	}

	public void setTopic(List<SNS_TopicBean> topic) {
		this.topic = topic;
	}
}
