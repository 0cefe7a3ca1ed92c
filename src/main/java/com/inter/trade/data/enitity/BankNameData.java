/*
 * Holds a bank's id, name, number and a ctripbankctt value. bankno starts empty and the others
 * start null.
 */
package com.inter.trade.data.enitity;

public class BankNameData extends BaseEnitity {
	
	private static final long serialVersionUID = -2413919114652268645L;
	public String bankid;
    public String bankname;
	public String bankno = "";
	public String ctripbankctt;
}
