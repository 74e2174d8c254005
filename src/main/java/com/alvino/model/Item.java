/*
 * Holds a final int type and text plus a public, reassignable UserBean; the constructor stores any
 * int, not only ITEM, SECTION or THIRD.
 */
package com.alvino.model;

public class Item {
	public UserBean userBean;
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	public static final int THIRD = 2;
	public final int type;
	public final String text;

	public Item(int type, String text, UserBean userBean) {
		super();
		this.type = type;
		this.text = text;
		this.userBean = userBean;
	}
}
