/*
 * Callback contract with one no-argument method, called to signal an action.
 */
package com.alvino.inferface;

public interface MySendItemClick {
	/**
	 * 点击发送接口
	 */
	public void DelitemClick();

}
