/*
 * A callback with one method, FirstDialog, which receives a type string from the caller.
 */
package com.alvino.inferface;

public interface ChangeMainListener {
	public void FirstDialog(String type);
}
