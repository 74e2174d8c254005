/*
 * Serializable holder of four strings, app, app_id, priv and app_img, each with a plain void
 * setter and getter and no checks.
 */
package com.alvino.model;

import java.io.Serializable;

public class SNS_ConnectBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All four fields share one declaration and stay null until their setter runs.
	 */
	private String app, app_id,priv, app_img;

	public void setApp(String app) {
		this.app = app;
	}

	public String getApp() {
		return app;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setPriv(String priv) {
		this.priv = priv;
	}

	public String getPriv() {
		return priv;
	}

	public void setApp_img(String app_img) {
		this.app_img = app_img;
	}

	public String getApp_img() {
		return app_img;
	}

}
