/*
 * Keeps one detail row of an agent query in private String fields. Plain getter and setter pairs
 * expose them with no conversion or checks.
 */
package com.inter.trade.data.enitity;

public class AgentQueryDetailData extends BaseData {
	private static final long serialVersionUID = 4876186121294409788L;
	private String appfunid;
    private String appfunname;
    /**
     * paymoney, payfee and fenrun are stored as text, so callers must parse them before doing
     * arithmetic.
     */
    private String paymoney;
    private String payfee;
    private String fenrun;
	
	public String getAppfunid() {
		return appfunid;
	}
	public void setAppfunid(String appfunid) {
		this.appfunid = appfunid;
	}
	public String getAppfunname() {
		return appfunname;
	}
	public void setAppfunname(String appfunname) {
		this.appfunname = appfunname;
	}
	public String getPaymoney() {
		return paymoney;
	}
	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}
	public String getPayfee() {
		return payfee;
	}
	public void setPayfee(String payfee) {
		this.payfee = payfee;
	}
	public String getFenrun() {
		return fenrun;
	}
	public void setFenrun(String fenrun) {
		this.fenrun = fenrun;
	}
}
