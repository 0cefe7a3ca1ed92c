/*
 * Pairs a security question's text with an answer, both as public strings.
 */
package com.inter.trade.data.enitity;

public class PwdSafetyValidateUserData  extends BaseData{

	private static final long serialVersionUID = -8559985258439872290L;
	/**
	 * 问题描述
	 */
	public String que;
	/**
	 * 回答内容
	 */
	public String answer;
	
}
