package com.alvino.model;

import java.io.Serializable;

/**
 * Serializable holder of two text fields plus a selection flag, each with a getter and setter.
 */
public class UserActorBean implements Serializable {
	private String priv_id;
	private String priv_name;
	/**
	 * Primitive boolean, false on a new instance; the getter is getSelectflag rather than
	 * isSelectflag.
	 */
	private boolean selectflag;

	public String getPriv_id() {
		return priv_id;
	}

	public void setPriv_id(String priv_id) {
		this.priv_id = priv_id;
	}

	public String getPriv_name() {
		return priv_name;
	}

	public void setPriv_name(String priv_name) {
		this.priv_name = priv_name;
	}

	public boolean getSelectflag() {
		return selectflag;
	}

	public void setSelectflag(boolean selectflag) {
		this.selectflag = selectflag;
	}
}
