package com.inter.trade.data.enitity;

/**
 * 付款成功后返回按钮
 * 
 */
public class PaySuccessBack {
	
	/**
	 * 1：继续购买
	 *
	 * 2：查看订单
	 */
	public int clickButton;
	
}
