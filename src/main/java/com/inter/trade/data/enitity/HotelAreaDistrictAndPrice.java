/*
 * One class serves both kinds of entry. priceTypeId is public and has both accessors, while disId
 * has only a getter, so nothing shown here can assign it.
 */
package com.inter.trade.data.enitity;

/**
 * 酒店商圈或价格区间：商圈有 disId，价格区间有 priceTypeId，两者都有名称 name。
 */
public class HotelAreaDistrictAndPrice {

	/** 价格区间类型id，"0" 为不限 */
	public String priceTypeId;
	/** 商圈id */
	private String disId;
	/** 名称 */
	private String name;

	public String getPriceTypeId() {
		return priceTypeId;
	}

	public void setPriceTypeId(String priceTypeId) {
		this.priceTypeId = priceTypeId;
	}

	public String getDisId() {
		return disId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
