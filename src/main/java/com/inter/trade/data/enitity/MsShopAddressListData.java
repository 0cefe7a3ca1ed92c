/*
 * Redeclares three of the parent's fields, which hides them: code reading through an
 * MsShopAddressData reference sees the parent's copies.
 */
package com.inter.trade.data.enitity;

/**
 * 微店地址列表数据
 * 
 */
public class MsShopAddressListData extends MsShopAddressData {

	private static final long serialVersionUID = 8831253459559267429L;

	public String stgetel;

	public String stgechinaarea;
	
	public String stgealladdress;   //详细地址
	
	
}
