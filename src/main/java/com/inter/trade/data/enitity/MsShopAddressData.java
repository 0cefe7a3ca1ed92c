/*
 * Holds one shipping address as public strings, with two default flags that start as false and
 * "0". Both are plain fields, so nothing keeps them in step.
 */
package com.inter.trade.data.enitity;

/**
 * 微店地址数据 ，是所有地址数据的父类
 * 
 */
public class MsShopAddressData extends BaseData {

	private static final long serialVersionUID = 5906102892414898461L;

	public String stgeid;
	
	public String stgename;

	public String stgetel;

	public String stgechinaarea;

	public String stgealladdress;
	
	public String address;

	public String area;
	
	public String youbian;

	public String phone;
	
	public String name;

	public boolean isDefaultAddress=false;
	
	public String isDefaultAddressStr="0";
	
}
