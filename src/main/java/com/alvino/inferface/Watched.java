/*
 * Subject side of the observer pattern: register a listener, unregister it, broadcast an object.
 */
package com.alvino.inferface;

public interface Watched {
	public void add(WatcherListener watcher); // 添加监听

	public void remove(WatcherListener watcher); // 移除监听

	public void notifyWatcher(Object object); // 通知刷新
}
