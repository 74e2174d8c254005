/*
 * Serializable description of one task as a tree: each node holds string ids and names, creater
 * and manager strings with matching _name and _avatar strings, raw and _show forms of begin and
 * end times, a completion value, a level and a list of sub-nodes of the same type. taker_info and
 * together attach lists of UserBean and TogetherBean objects. All accessors are plain void setters
 * and getters, and toString renders every field, descending into the child list.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.List;

public class MyTaskDetailBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String tid;
	private String tname;
	private String creater;
	private String manager;
	private String manager_name;
	private String manager_avatar;
	private String creater_name;
	private String creater_avatar;
	private String taker;
	/**
	 * Holds UserBean objects next to the taker string; nothing here keeps the two in step, so code
	 * changing one has to update the other itself.
	 */
	private List<UserBean> taker_info;
	/**
	 * Each time is held twice, as begin_time or end_time and a _show variant; both are free
	 * strings and neither is derived from the other.
	 */
	private String begin_time;
	private String begin_time_show;
	private String end_time;
	private String end_time_show;
	private String now_time;
	/**
	 * Plain int with no range check; any value, negative or above 100, is stored as given.
	 */
	private int completion;
	private String label;
	private String tdesc;
	private int level;
	/**
	 * Sub-nodes of the same type; null until set, and level is not adjusted when nodes are
	 * attached.
	 */
	private List<MyTaskDetailBean> child;
	private String time_do;
	private List<TogetherBean> together;
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getTname() {
		return tname;
	}
	public void setTname(String tname) {
		this.tname = tname;
	}
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public String getManager() {
		return manager;
	}
	public void setManager(String manager) {
		this.manager = manager;
	}
	public String getManager_name() {
		return manager_name;
	}
	public void setManager_name(String manager_name) {
		this.manager_name = manager_name;
	}
	public String getManager_avatar() {
		return manager_avatar;
	}
	public void setManager_avatar(String manager_avatar) {
		this.manager_avatar = manager_avatar;
	}
	public String getCreater_name() {
		return creater_name;
	}
	public void setCreater_name(String creater_name) {
		this.creater_name = creater_name;
	}
	public String getCreater_avatar() {
		return creater_avatar;
	}
	public void setCreater_avatar(String creater_avatar) {
		this.creater_avatar = creater_avatar;
	}
	public String getTaker() {
		return taker;
	}
	public void setTaker(String taker) {
		this.taker = taker;
	}
	public List<UserBean> getTaker_info() {
		return taker_info;
	}
	public void setTaker_info(List<UserBean> taker_info) {
		this.taker_info = taker_info;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	public String getBegin_time_show() {
		return begin_time_show;
	}
	public void setBegin_time_show(String begin_time_show) {
		this.begin_time_show = begin_time_show;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getEnd_time_show() {
		return end_time_show;
	}
	public void setEnd_time_show(String end_time_show) {
		this.end_time_show = end_time_show;
	}
	public String getNow_time() {
		return now_time;
	}
	public void setNow_time(String now_time) {
		this.now_time = now_time;
	}
	public int getCompletion() {
		return completion;
	}
	public void setCompletion(int completion) {
		this.completion = completion;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getTdesc() {
		return tdesc;
	}
	public void setTdesc(String tdesc) {
		this.tdesc = tdesc;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public List<MyTaskDetailBean> getChild() {
		return child;
	}
	public void setChild(List<MyTaskDetailBean> child) {
		this.child = child;
	}
	public String getTime_do() {
		return time_do;
	}
	public void setTime_do(String time_do) {
		this.time_do = time_do;
	}
	public List<TogetherBean> getTogether() {
		return together;
	}
	public void setTogether(List<TogetherBean> together) {
		this.together = together;
	}
	/**
	 * Concatenates every field; null fields print as "null" and lists print each element through
	 * its own toString, so child descends the whole subtree, and a node reachable from its own
	 * child list would recurse until StackOverflowError.
	 */
	@Override
	public String toString() {
		return "MyTaskDetailBean [tid=" + tid + ", tname=" + tname
				+ ", creater=" + creater + ", manager=" + manager
				+ ", manager_name=" + manager_name + ", manager_avatar="
				+ manager_avatar + ", creater_name=" + creater_name
				+ ", creater_avatar=" + creater_avatar + ", taker=" + taker
				+ ", taker_info=" + taker_info + ", begin_time=" + begin_time
				+ ", begin_time_show=" + begin_time_show + ", end_time="
				+ end_time + ", end_time_show=" + end_time_show + ", now_time="
				+ now_time + ", completion=" + completion + ", label=" + label
				+ ", tdesc=" + tdesc + ", level=" + level + ", child=" + child
				+ ", time_do=" + time_do + ", together=" + together + "]";
	}
}
