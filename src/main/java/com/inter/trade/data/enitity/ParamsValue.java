/*
 * Wraps a string-to-string map of request parameters. The constructor creates the map empty, so
 * callers can add entries right away.
 */
package com.inter.trade.data.enitity;

import java.util.HashMap;

/**
 * 网络请求用于传参的数据类型
 * 
 */
public class ParamsValue implements SunType {

	private static final long serialVersionUID = -9158292974743140169L;

	public HashMap<String, String> params;
	
	public ParamsValue(){
		params=new HashMap<String, String>();
	}
}
