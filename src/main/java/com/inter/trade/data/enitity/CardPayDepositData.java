/*
 * Holds a deposit summary with paytotal and two limits as doubles, a long time, two stock counts
 * and a list of CardPayAgentData. All of these sit behind getter and setter pairs.
 */
package com.inter.trade.data.enitity;

import java.util.List;

public class CardPayDepositData extends BaseEnitity {
	
	private static final long serialVersionUID = 6837144045165011067L;
	private double paytotal;
	private double cardlimit;
	private double creditlimit;
	private long time;
	private int posstock;
	private int codestock;
	
	public int getPosstock() {
		return posstock;
	}
	public void setPosstock(int posstock) {
		this.posstock = posstock;
	}
	public int getCodestock() {
		return codestock;
	}
	public void setCodestock(int codestock) {
		this.codestock = codestock;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	/**
	 * Returns the stored reference itself, so a caller's edits to the list change this object. It
	 * is null until setAgentDataList runs.
	 */
	public List<CardPayAgentData> getAgentDataList() {
		return agentDataList;
	}
	public void setAgentDataList(List<CardPayAgentData> agentDataList) {
		// Stores the passed list without copying, so later changes to that list also show up here.
		this.agentDataList = agentDataList;
	}
	private List<CardPayAgentData> agentDataList;
	
	public double getPaytotal() {
		return paytotal;
	}
	public void setPaytotal(double paytotal) {
		this.paytotal = paytotal;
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
