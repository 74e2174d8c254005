/*
 * Observer callback receiving the untyped object that a subject broadcasts to it.
 */
package com.alvino.inferface;

public interface WatcherListener {
	public void updateNotify(Object object);
}
