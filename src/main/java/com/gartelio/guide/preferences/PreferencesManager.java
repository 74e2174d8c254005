/*
 * Stores one boolean per guide id in a private SharedPreferences file; the value becomes true once
 * the guide has been shown, and unknown ids read as false.
 */
package com.gartelio.guide.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引导提示记录：每个引导（以 id 区分）是否已经显示过
 */
public class PreferencesManager {

	private static final String NAME = "guide_preferences";
	private final SharedPreferences mPreferences;

	public PreferencesManager(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 引导 id 是否已显示过 */
	public boolean isDisplayed(String id) {
		return mPreferences.getBoolean(id, false);
	}

	/** 记录引导 id 已显示（引导层显示时调用） */
	public void setDisplayed(String id) {
		// commit writes synchronously, so the flag is stored by the time the call returns.
		mPreferences.edit().putBoolean(id, true).commit();
	}
}
