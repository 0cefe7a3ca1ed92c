/*
 * Holds card purchase options in private fields behind getter and setter pairs. buytype, buynum
 * and protype are ints, and creditlimit and cardlimit are doubles.
 */
package com.inter.trade.data.enitity;

public class CardPayData extends BaseEnitity {
	private static final long serialVersionUID = 4561231723747186627L;
	/**
	 * The ints read 0 and the doubles 0.0 when no setter has run, so callers cannot tell an unset
	 * value from a real zero.
	 */
	private int buytype;
	private int buynum;
	private int protype;
	private double creditlimit;
	private double cardlimit;
	
	public int getBuytype() {
		return buytype;
	}
	public void setBuytype(int buytype) {
		this.buytype = buytype;
	}
	public int getBuynum() {
		return buynum;
	}
	public void setBuynum(int buynum) {
		this.buynum = buynum;
	}
	public int getProtype() {
		return protype;
	}
	public void setProtype(int protype) {
		this.protype = protype;
	}
	public double getCreditlimit() {
		return creditlimit;
	}
	public void setCreditlimit(double creditlimit) {
		this.creditlimit = creditlimit;
	}
	public double getCardlimit() {
		return cardlimit;
	}
	public void setCardlimit(double cardlimit) {
		this.cardlimit = cardlimit;
	}
}
