/*
 * A single no-argument callback, and each implementer supplies its own reaction.
 */
package com.alvino.inferface;

/**
 * 默认头像点击事件接口
 */
public interface DefaultListener {
	public void defaultlistener();
}
