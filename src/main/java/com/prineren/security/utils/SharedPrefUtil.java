/*
 * Wraps one private SharedPreferences file named at construction. Reads go straight to the file,
 * and writes are staged on a single editor.
 */
package com.prineren.security.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file; put* only stage a value, commit writes them all.
 */
public class SharedPrefUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharedPrefUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// The editor is made once, so values staged by several put calls wait on it together until
		// commit.
		editor = sp.edit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
	}

	public void commit() {
		// Writes everything staged since the last commit, synchronously, on the calling thread.
		editor.commit();
	}
}
