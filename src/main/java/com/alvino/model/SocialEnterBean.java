package com.alvino.model;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * Serializable aggregate of a UUID, thirteen text fields for author, content, date and counters,
 * and three lists of SocialPics, SocialPraisePeople and SocialComments. Setters store references
 * as given, and getters hand the same references back, so the lists are shared with whoever set
 * them. Every field starts null.
 */
public class SocialEnterBean implements Serializable {
	/**
	 * Set through setUUID, written with upper-case UUID; no getter for it is declared here.
	 */
	private UUID uuid;
	private String qwid;
	private String uid;
	private String name;
	private String headPicture;
	private String pname;
	private String ename;
	private String vip;
	private String message;
	private String message1;
	private String date;
	/**
	 * like_num, comment_num and is_like are kept as text, so callers must parse them before doing
	 * arithmetic or true/false tests.
	 */
	private String like_num;
	private String comment_num;
	private String is_like;
	/**
	 * The accessors for this list and for listSPP are spelled getlistPics/setlistPics and
	 * getlistSPP/setlistSPP, with a lower-case l. listSC uses getListSC/setListSC, so callers must
	 * match each spelling exactly.
	 */
	private List<SocialPics> listPics;
	private List<SocialPraisePeople> listSPP;
	/**
	 * Any of the three lists may be null if never set, so check before iterating.
	 */
	private List<SocialComments> listSC;

	public void setUUID(UUID uuid) {
		this.uuid = uuid;
	}

	public String getQwid() {
		return qwid;
	}

	public void setQwid(String qwid) {
		this.qwid = qwid;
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

	public String getHeadPicture() {
		return headPicture;
	}

	public void setHeadPicture(String headPicture) {
		this.headPicture = headPicture;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	public List<SocialPics> getlistPics() {
		return listPics;
	}

	public void setlistPics(List<SocialPics> listPics) {
		this.listPics = listPics;
	}

	public List<SocialPraisePeople> getlistSPP() {
		return listSPP;
	}

	public void setlistSPP(List<SocialPraisePeople> listSPP) {
		this.listSPP = listSPP;
	}

	public List<SocialComments> getListSC() {
		return listSC;
	}

	public void setListSC(List<SocialComments> listSC) {
		this.listSC = listSC;
	}
}
