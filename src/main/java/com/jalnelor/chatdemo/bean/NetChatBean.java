/*
 * Holds three strings, list_id, of_to and msg_free, with plain accessors. Each value starts as
 * null and is stored exactly as given.
 */
package com.jalnelor.chatdemo.bean;

public class NetChatBean {
	private String list_id;
	private String of_to;
	private String msg_free;

	public String getList_id() {
		return list_id;
	}

	public void setList_id(String list_id) {
		this.list_id = list_id;
	}

	public String getOf_to() {
		return of_to;
	}

	public void setOf_to(String of_to) {
		this.of_to = of_to;
	}

	public String getMsg_free() {
		return msg_free;
	}

	public void setMsg_free(String msg_free) {
		this.msg_free = msg_free;
	}
}
