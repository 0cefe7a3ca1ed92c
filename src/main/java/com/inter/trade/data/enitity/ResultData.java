/*
 * Static key names for a result field and a bkntno field.
 */
package com.inter.trade.data.enitity;

public class ResultData extends BaseData {

	private static final long serialVersionUID = -1532401265139982223L;
	public static String result = "result";
	public static String bkntno = "bkntno";
}
