/*
 * Holds a card payment result in private fields behind getter and setter pairs: status and type
 * ints, a long addtime, paymoney and feemoney as doubles, and a String no.
 */
package com.inter.trade.data.enitity;

public class CardPayReturnData extends BaseEnitity {

	private static final long serialVersionUID = -6550541078837740993L;
	private int status;
	private long addtime;
	private double paymoney;//支付的金额
	private double feemoney;//手续费
	/**
	 * no is the only reference field and stays null until setNo runs. The numeric fields default
	 * to zero.
	 */
	private String no;
	private int type;
	public double getPaymoney() {
		return paymoney;
	}
	public void setPaymoney(double paymoney) {
		this.paymoney = paymoney;
	}
	public double getFeemoney() {
		return feemoney;
	}
	public void setFeemoney(double feemoney) {
		this.feemoney = feemoney;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public long getAddtime() {
		return addtime;
	}
	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	
}
