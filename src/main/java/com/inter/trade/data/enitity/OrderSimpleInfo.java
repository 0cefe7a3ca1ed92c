package com.inter.trade.data.enitity;

/**
 * Plain holder; both fields are public and null until assigned, and the class is not serializable.
 */
public class OrderSimpleInfo {

	//商品信息
	//商品名字
	public String name;
	//商品描述
	public String content;
	
}
