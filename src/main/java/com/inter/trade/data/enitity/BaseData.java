package com.inter.trade.data.enitity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 键值数据基类：请求参数及各类以键取值的数据都存放在 sunMap 中。
 * The map keeps the order in which values were put, so a request body lists its fields in that
 * order. Values are Strings; a key never put reads as null.
 */
public class BaseData implements SunType {

	private static final long serialVersionUID = 2920362410372863251L;

	public Map<String, String> sunMap = new LinkedHashMap<String, String>();

	/**
	 * Stores value under key, replacing any earlier value of that key.
	 */
	public void putValue(String key, String value) {
		sunMap.put(key, value);
	}

	public String getValue(String key) {
		return sunMap.get(key);
	}

	/**
	 * All values put so far, in the order they were first put (the map itself, not a copy).
	 */
	public Map<String, String> getValues() {
		return sunMap;
	}
}
