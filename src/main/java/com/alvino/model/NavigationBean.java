package com.alvino.model;

public class NavigationBean {
	private boolean selectflag;
	private String tid;

	public boolean getSelectflag() {
		return selectflag;
	}

	public void setSelectflag(boolean selectflag) {
		this.selectflag = selectflag;
	}

	public String getTid() {
		return tid;
	}
}
