/*
 * Keeps a static stack of live Activities so code can find the top one or finish some or all of
 * them. Activities that finished on their own are dropped lazily by prune before lookups. Every
 * loop that may remove entries iterates over a copy, so the stack can change during the loop.
 */
package com.alvino.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用 Activity 栈管理
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加 Activity 到栈 */
	public void addActivity(Activity activity) {
		// Pruning before the push keeps stale entries from piling up.
		prune();
		activityStack.add(activity);
	}

	/** 当前 Activity（栈顶） */
	public Activity currentActivity() {
		prune();
		// Returns null on an empty stack, so callers must check the result.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** 去掉已自行结束（如按返回键）的 Activity */
	private void prune() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.isFinishing() || activity.isDestroyed()) {
				activityStack.remove(activity);
			}
		}
	}

	/** 结束当前 Activity（栈顶） */
	public void finishActivity() {
		prune();
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	/** 结束指定的 Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// Skips finish() on an Activity that is already finishing.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 结束指定类名的 Activity */
	public void finishActivity(Class<?> cls) {
		// Matches the exact class only, so instances of subclasses are left alone.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/** 结束所有 Activity */
	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// The stack is cleared once after the loop, so the loop removes nothing item by item.
		activityStack.clear();
	}

	/** 退出应用程序：结束全部 Activity */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
