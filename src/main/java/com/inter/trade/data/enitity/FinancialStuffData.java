/*
 * Holds an operator's email, mobile, ID card number and real name.
 */
package com.inter.trade.data.enitity;

/**
 * 操作人员信息
 * 
 */
public class FinancialStuffData {
	public String cwemail;
	public String cwmobile;
	public String cwtrueidcard;
	public String cwtruename; // 操作人员姓名
}
