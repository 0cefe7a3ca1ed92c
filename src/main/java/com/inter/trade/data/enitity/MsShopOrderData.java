/*
 * Request parameters for creating a shop order: product, count, prices, courier choice and fee,
 * and invoice fields, all sent as strings.
 */
package com.inter.trade.data.enitity;

/**
 * 生成微店订单的请求参数
 * 
 */
public class MsShopOrderData extends BaseData {

	private static final long serialVersionUID = 6744529571395662601L;

	public String prostgeid;

	public String pronum;
	
	public String proid;
	
	public String promoney;  //等于  商品价格 + 买的个数

	public String prosaleprice;  //商品价格
	
	public String kdcompanyid;  // 快递公司id

	public String kdfee;  //快递费用 钱数
	
	public String invoicetitle;
	
	public String ifinvoice;
}
