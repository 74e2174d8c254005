/*
 * Serializable holder of one HashMap from String keys to String values. The getter returns the
 * stored map itself, so edits made through it change this bean; the map is null until set.
 */
package com.alvino.model;

import java.io.Serializable;
import java.util.HashMap;

public class TableRowBean implements Serializable {
	private HashMap<String,String> item;

	public HashMap<String,String> getItem() {
		return item;
	}

	public void setItem(HashMap<String,String> item) {
		this.item = item;
	}
}
