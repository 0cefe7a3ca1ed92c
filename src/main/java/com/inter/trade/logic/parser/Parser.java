package com.inter.trade.logic.parser;

import com.inter.trade.data.enitity.Group;
import com.inter.trade.data.enitity.SunType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析器
 */
public interface Parser<T extends SunType> {
	/**
	 * @param jsonArr
	 * @return
	 * @throws JSONException
	 */
	public Group parse(JSONArray jsonArr)
			throws JSONException;

	/**
	 * 
	 * @param jsonObj
	 * @return
	 * @throws JSONException
	 */
	public T parse(JSONObject jsonObj) throws JSONException;
}
