/*
 * A process-wide singleton over one private SharedPreferences file. Each get delegates with the
 * caller's default, and each put opens an editor, writes one key and commits it.
 */
package com.inter.trade.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的读写，保存在名为 "preference" 的 SharedPreferences 中，键见 PreferenceConfig。
 */
public class PreferenceHelper {

	private static final String PREFERENCE_NAME = "preference";

	private static PreferenceHelper sInstance;

	private final SharedPreferences mPreferences;

	/**
	 * Holding the application context rather than the caller keeps the singleton from retaining a
	 * screen.
	 */
	private PreferenceHelper(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call's context is used; later calls return the same instance whatever context
	 * they pass.
	 */
	public static synchronized PreferenceHelper instance(Context context) {
		if (sInstance == null) {
			sInstance = new PreferenceHelper(context);
		}
		return sInstance;
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes to storage before returning, and its success result is dropped; each put
		// is a separate write.
		mPreferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
