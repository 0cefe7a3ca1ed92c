/*
 * Response for an order query: message, result, two count strings and the order list. mOrderDatas
 * starts null until it is assigned.
 */
package com.inter.trade.data.enitity;

import java.util.ArrayList;

public class OrderBean extends BaseResponse {

	private static final long serialVersionUID = -3663188910066316375L;

	public String message;
	
	public String result;
	
	public String msgdiscount;
	
	public String msgallcount;
	
	/**
	 * 订单列表
	 */
	public ArrayList<OrderData> mOrderDatas;
	
}
