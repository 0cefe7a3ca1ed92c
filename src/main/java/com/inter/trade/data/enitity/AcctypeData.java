/*
 * Plain holder for one accounting type's code, name and amount, all as unparsed strings.
 */
package com.inter.trade.data.enitity;

/**
 * 会计类型
 * 
 */
public class AcctypeData implements SunType{

	private static final long serialVersionUID = 8385174833352643622L;
	public String acctypeid;				// 会计类型编码
	public String acctypename;				// 会计类型名称
	public String accmoney;					// 会计账务金额
}
