/*
 * One chat record mapped to the CHAT_MESSAGE_BEAN table. ChatMessageBeanDao reads and writes these
 * fields in declaration order, as Property ordinals 0 to 19. The boxed id and time may be null and
 * map to nullable INTEGER columns. The primitive fields map to NOT NULL columns and default to
 * zero when unset.
 */
package com.jalnelor.chatdemo.db;

import java.io.Serializable;

/**
 * 一条聊天记录（表 CHAT_MESSAGE_BEAN），由 ChatMessageBeanDao 存取
 */
public class ChatMessageBean implements Serializable {
	/**
	 * Null until the row is inserted. The DAO then sets it from the SQLite row id, and hasKey
	 * treats null as not yet stored.
	 */
	private Long id;
	private String ownerID;// 记录所属的登录用户
	/**
	 * This is the conversation key that ChatDbManager.loadMyPages filters on, together with
	 * OwnerID.
	 */
	private String userName;
	private String userId;
	private String GUserID;
	private String GUserName;
	private String avatar;
	/**
	 * Boxed, so a missing time is stored as NULL. loadMyPages orders by it descending, where NULLs
	 * come last.
	 */
	private Long time;
	/**
	 * The value 999 marks a cleared record, and loadMyPages leaves such rows out. The column is
	 * NOT NULL, so an unset bean stores 0.
	 */
	private int type;
	private String userContent;
	private String userHeadIcon;
	private String imageIconUrl;
	private String imageUrl;
	private String imageLocal;
	private String userVoicePath;
	private String userVoiceUrl;
	/**
	 * Stored in a REAL column: bound as a double and read back with getFloat.
	 */
	private float userVoiceTime;
	/**
	 * sendState and messagetype are plain ints in NOT NULL columns, so an unset bean stores 0 for
	 * each.
	 */
	private int sendState;
	private int messagetype;
	private String uuid;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGUserID() {
		return GUserID;
	}

	public void setGUserID(String GUserID) {
		this.GUserID = GUserID;
	}

	public String getGUserName() {
		return GUserName;
	}

	public void setGUserName(String GUserName) {
		this.GUserName = GUserName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserContent() {
		return userContent;
	}

	public void setUserContent(String userContent) {
		this.userContent = userContent;
	}

	public String getUserHeadIcon() {
		return userHeadIcon;
	}

	public void setUserHeadIcon(String userHeadIcon) {
		this.userHeadIcon = userHeadIcon;
	}

	public String getImageIconUrl() {
		return imageIconUrl;
	}

	public void setImageIconUrl(String imageIconUrl) {
		this.imageIconUrl = imageIconUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageLocal() {
		return imageLocal;
	}

	public void setImageLocal(String imageLocal) {
		this.imageLocal = imageLocal;
	}

	public String getUserVoicePath() {
		return userVoicePath;
	}

	public void setUserVoicePath(String userVoicePath) {
		this.userVoicePath = userVoicePath;
	}

	public String getUserVoiceUrl() {
		return userVoiceUrl;
	}

	public void setUserVoiceUrl(String userVoiceUrl) {
		this.userVoiceUrl = userVoiceUrl;
	}

	public float getUserVoiceTime() {
		return userVoiceTime;
	}

	public void setUserVoiceTime(float userVoiceTime) {
		this.userVoiceTime = userVoiceTime;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
