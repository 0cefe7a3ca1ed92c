/*
 * Declares no fields; everything it carries comes from BaseEnitity.
 */
package com.inter.trade.data.enitity;

/**
 * 订单列表中的一条订单 (OrderBean.mOrderDatas)。
 */
public class OrderData extends BaseEnitity {

	private static final long serialVersionUID = -4129536530375329021L;
}
