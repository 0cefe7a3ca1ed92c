package com.inter.trade.data.enitity;

public class BankData {

	/**
	 * All fields stay null until assigned.
	 */
	public String bankid ; //银行编号
	public String bankname ;//银行名称
	public String bankno ;//银行代号
	public String ctripbankctt ;//携程银行代号
}
