/*
 * String constants naming the two transfer kinds, usual and super.
 */
package com.inter.trade.data.enitity;

/**
 * 转账类型
 * 
 */
public class TransferType {

	public final static String USUAL_TRANSER = "USUAL_TRANSER"; // 普通转账
	public final static String SUPER_TRANSER = "SUPER_TRANSER"; // 超级转账

}
