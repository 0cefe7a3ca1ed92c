/*
 * Holds one license-key entry in either of two shapes: an agent's summary, with price, profit
 * share, count, own key and sharing text and image, or one row of a sale or reward history. Fields
 * the chosen shape does not use stay null. All values are strings except isNew, a boolean that
 * defaults to false.
 */
package com.inter.trade.data.enitity;

/**
 * 授权码信息：代理商的授权码概况(售价、分润、可售数量、自用授权码、分享内容)，或销售/赠送记录中的一条授权码。
 */
public class LicenseData extends BaseData {

	private static final long serialVersionUID = 3302457311853606127L;

	/** 售卖商品总价 */
	private String saleprice;
	/** 售卖一个的分润 */
	private String salelirun;
	/** 可售数量 */
	private String salecount;
	/** 授权码 */
	private String key;
	/** 分享跳转的地址 */
	private String furl;
	/** 分享标题 */
	private String title;
	/** 分享内容 */
	private String messagebody;
	/** 分享图片 */
	private String messageimages;
	/** 有效期 */
	private String expiretime;
	/** 奖励(获得)时间 */
	private String time;
	/** 状态文字，空表示未使用 */
	private String state;
	/** 是否新获得 */
	private boolean isNew;
	/** 奖励金额 */
	private String money;
	/** 销售时间 */
	private String sellTime;
	/** "1" 已销售 */
	private String isSell;

	public String getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

	public String getSalelirun() {
		return salelirun;
	}

	/**
	 * This is the profit for a single sale, so 3 sales at "5" give 15, which callers compute after
	 * parsing.
	 */
	public void setSalelirun(String salelirun) {
		this.salelirun = salelirun;
	}

	public String getSalecount() {
		return salecount;
	}

	public void setSalecount(String salecount) {
		this.salecount = salecount;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getFurl() {
		return furl;
	}

	public void setFurl(String furl) {
		this.furl = furl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessagebody() {
		return messagebody;
	}

	public void setMessagebody(String messagebody) {
		this.messagebody = messagebody;
	}

	public String getMessageimages() {
		return messageimages;
	}

	public void setMessageimages(String messageimages) {
		this.messageimages = messageimages;
	}

	public String getExpiretime() {
		return expiretime;
	}

	public void setExpiretime(String expiretime) {
		this.expiretime = expiretime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		// Per the field note, an empty string means unused, but null is stored as is and is not
		// the same as empty.
		this.state = state;
	}

	/**
	 * Returns false until it is set, so an entry the server never flags reads as not new.
	 */
	public boolean isNew() {
		return isNew;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSellTime() {
		return sellTime;
	}

	public void setSellTime(String sellTime) {
		this.sellTime = sellTime;
	}

	public String getIsSell() {
		return isSell;
	}

	public void setIsSell(String isSell) {
		// Stores the text; only "1" means sold, so null or any other value reads as unsold.
		this.isSell = isSell;
	}
}
