/*
 * Collects what the user enters for a game top-up order before it is sent: the game, area and
 * server, the account, the quantity, the two totals and the card numbers. Every field is a string,
 * so the numbers stay text and nothing here validates them.
 */
package com.inter.trade.data.enitity;

/**
 * 游戏充值下单的内容：游戏、区服、充值账号、数量、总价（售价与成本）和付款卡号。
 */
public class GetBillData extends BaseEnitity {

	private static final long serialVersionUID = 2209741638920310114L;

	private String gameId;
	private String gameName;
	private String area;// 游戏区
	private String server;// 游戏服
	private String quantity;// 数量
	/**
	 * Holds the total for the whole order, not a unit price: quantity 2 at 10 each is stored as
	 * "20".
	 */
	private String price;// 总价
	/**
	 * Kept apart from price; the margin between them is not computed here.
	 */
	private String cost;// 总成本
	private String userCount;// 充值账号
	private String paycardid;// 刷卡器编号
	private String rechabkcardno;// 付款卡号

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public String getPaycardid() {
		return paycardid;
	}

	public void setPaycardid(String paycardid) {
		this.paycardid = paycardid;
	}

	public String getRechabkcardno() {
		return rechabkcardno;
	}

	public void setRechabkcardno(String rechabkcardno) {
		this.rechabkcardno = rechabkcardno;
	}
}
