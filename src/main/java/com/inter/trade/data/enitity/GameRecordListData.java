/*
 * Holds one game top-up record as nine strings. Status is compared as text, so "1" means paid and
 * every other value, null included, counts as unpaid. Amounts, quantity and time are not parsed
 * here.
 */
package com.inter.trade.data.enitity;

/**
 * 游戏充值记录。status: "1" 已支付，其它为未支付。
 */
public class GameRecordListData extends BaseEnitity {

	private static final long serialVersionUID = 7526633081440915518L;

	private String gameName;
	private String status;
	/**
	 * Kept separate from price and quantity; nothing here checks that it equals their product.
	 */
	private String totalPrice;
	private String completeTime;
	private String bkntno;
	private String quantity;
	private String area;
	private String price;
	private String account;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Stores the text unchanged, so "01" or " 1" does not equal "1" and reads as unpaid.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public String getBkntno() {
		return bkntno;
	}

	public void setBkntno(String bkntno) {
		this.bkntno = bkntno;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
