package com.inter.trade.data.enitity;

public class FinancialStuff {

	/**
	 * No field has an initializer, so all stay null until assigned.
	 */
	public String cwtrueidcard;// 身份证号
	public String cwmobile ;//手机号码
	public String cwtruename ;//财务姓名
	public String cwemail ;//电子邮箱
}
