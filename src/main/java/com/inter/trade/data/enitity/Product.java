/*
 * Plain product summary with id, number, prices, free-shipping flag, sales count, features, name,
 * picture and sold-out flag, all as strings.
 */
package com.inter.trade.data.enitity;

/**
 * 商品数据
 * 
 */
public class Product {
	public String proid;
	
	public String prono;
	
	public String proprice;  

	public String prosaleprice; 
	
	public String proisbaoyou;  

	public String prokeyvalue;  

	public String prosalenum;

	public String protese;  
	
	public String proname;
	
	public String propicurl;

	public String issoldout;
	
}
