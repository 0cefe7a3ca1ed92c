/*
 * Answer the user sets for a security question, keyed by its id.
 */
package com.inter.trade.data.enitity;

public class PwdSafetySettingData extends BaseData {

	private static final long serialVersionUID = -4826450374792281137L;
	/**
	 * 问题唯一标识
	 */
	public String queid;
	/**
	 * 问题答案
	 */
	public String answer;
	
}
