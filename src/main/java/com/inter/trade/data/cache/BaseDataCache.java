/*
 * Stores typed key-value pairs in a private SharedPreferences file and reads them back with either
 * a fixed default or one the caller gives. Each put commits at once. Doubles are stored in the
 * long slot and string lists in the string slot.
 */
package com.inter.trade.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存基类：键值保存在以缓存名命名的 SharedPreferences 中，写入立即生效并持久保存。
 * 未给缓存名时用子类的类名。
 */
public class BaseDataCache {

	private final SharedPreferences mPreferences;

	public BaseDataCache(Context appContext) {
		this(appContext, null);
	}

	public BaseDataCache(Context appContext, String cacheName) {
		// With no name given, every instance of the same class shares one file, so their keys must
		// not clash.
		String name = cacheName != null ? cacheName : getClass().getSimpleName();
		// Using the application context means keeping mPreferences does not hold on to an Activity
		// that was passed in.
		mPreferences = appContext.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		// commit() writes the change to storage before it returns, on the calling thread.
		mPreferences.edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过时为 null
	 */
	public String getString(String key) {
		return mPreferences.getString(key, null);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * 没有保存过时为 false
	 */
	public boolean getBoolean(String key) {
		return mPreferences.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	/**
	 * 没有保存过时为 0
	 */
	public int getInt(String key) {
		return mPreferences.getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	/**
	 * double 按位存为 long，读回的值与存入的完全相同
	 */
	public void putDouble(String key, double value) {
		// Raw bits keep every value exactly, NaN included; for example, 1.0 is stored as the long
		// 4607182418800017408. Read such a key only with getDouble, because getLong would return
		// the bits.
		mPreferences.edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
	}

	/**
	 * 没有保存过时为 0
	 */
	public double getDouble(String key) {
		if (!mPreferences.contains(key)) {
			return 0;
		}
		return Double.longBitsToDouble(mPreferences.getLong(key, 0));
	}

	/**
	 * 字符串列表存为 JSON 数组
	 */
	public void putList(String key, List<String> list) {
		JSONArray array = new JSONArray();
		for (String item : list) {
			array.put(item);
		}
		// Null items are written as JSON null and come back as null from getList. An empty list is
		// stored as "[]" and reads back as an empty list, not as the null returned for a key that
		// was never saved.
		putString(key, array.toString());
	}

	/**
	 * 没有保存过时为 null
	 */
	public ArrayList<String> getList(String key) {
		String json = getString(key);
		if (json == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(json);
			ArrayList<String> list = new ArrayList<String>(array.length());
			for (int i = 0; i < array.length(); i++) {
				list.add(array.isNull(i) ? null : array.getString(i));
			}
			return list;
		} catch (JSONException e) {
			// This is reached when the value under the key is not a JSON array, for example text
			// saved with putString.
			throw new IllegalStateException("cache " + key + " is not a list", e);
		}
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
