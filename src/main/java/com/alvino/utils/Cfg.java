/*
 * Static helpers over one private SharedPreferences file named "config", shared by every caller;
 * for example, BaseService reads host, uid and token from it. Each save opens an editor, writes
 * one key and commits synchronously, so the value is on disk when the call returns. Loads return
 * the given default when the key is absent.
 */
package com.alvino.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置：SharedPreferences 读写
 */
public class Cfg {

	private static final String NAME = "config";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveStr(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static String loadStr(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void deleteStr(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}

	public static void saveBool(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean loadBool(Context context, String key) {
		// A missing boolean reads as false.
		return loadBool(context, key, false);
	}

	public static boolean loadBool(Context context, String key, boolean defValue) {
		// Reading a key that was stored with another type makes SharedPreferences throw
		// ClassCastException.
		return sp(context).getBoolean(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static int loadInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void saveLong(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	public static long loadLong(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}
}
