/*
 * Holds one shop product's detail as strings: market and sale prices, shipping, seller, up to
 * three spec values, description, picture and two availability flags.
 */
package com.inter.trade.data.enitity;

/**
 * 微店超市商品过去单个商品详情的数据
 * 
 */
public class MsShopGoodsDetailData extends BaseData {

	private static final long serialVersionUID = -1979739979317972515L;


	public String proid;
	
	public String proprice;  //市场价

	public String prosaleprice;  //销售价
	
	public String proisbaoyou;  //产品是否包邮   1不包邮  2包邮

	public String businessid;
	
	public String businessname;
	
	public String proguige;
	
	public String prokeyvalue;  

	public String prosalenum;
	
	public String promemo;
	
	public String protese;  //产品特色
	
	public String proname;
	
	/**
	 * Courier fee, kept as text like every price here; it sits beside proisbaoyou, which says
	 * whether shipping is free.
	 */
	public String kdfee;

	public String proguige1; 

	public String proguige2;

	public String proguige3;  

	public String propicurl;
	
	public String isremove; //0：不下架 1：被下架

	public String issoldout; //0：不售罄 1：被售罄
	
	public String mprotypename;
}
