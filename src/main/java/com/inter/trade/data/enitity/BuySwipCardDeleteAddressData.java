/*
 * Exposes the key string "shaddressid", which names the address-id field of a delete-address
 * reply.
 */
package com.inter.trade.data.enitity;

/**
 * 删除收货地址返回的数据
 */
public class BuySwipCardDeleteAddressData extends BaseData {

	private static final long serialVersionUID = -1134168066780861670L;

	public static String SHADDRESSID = "shaddressid";
}
