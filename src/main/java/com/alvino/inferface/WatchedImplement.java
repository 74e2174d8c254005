/*
 * List-backed subject: listeners are kept in insertion order, and a notify passes the same object
 * to each one in that order.
 */
package com.alvino.inferface;

import java.util.ArrayList;
import java.util.List;

public class WatchedImplement implements Watched {
	/**
	 * Duplicates are kept, so a listener added twice is called twice; remove drops only its first
	 * match.
	 */
	private List<WatcherListener> list = new ArrayList<WatcherListener>();

	public WatchedImplement() {
		super();
	}

	@Override
	public void add(WatcherListener watcher) {
		this.list.add(watcher);// 添加监听
	}

	@Override
	public void remove(WatcherListener watcher) {
		this.list.remove(watcher);// 移除监听
	}

	@Override
	public void notifyWatcher(Object object) {
		for (WatcherListener watcher : list) {// 通知刷新
			watcher.updateNotify(object);
		}
	}
}
