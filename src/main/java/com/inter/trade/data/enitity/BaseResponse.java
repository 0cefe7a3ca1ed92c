/*
 * Implements SunType and wraps one ResponseData reference, which stays null until a caller assigns
 * it.
 */
package com.inter.trade.data.enitity;

public class BaseResponse implements SunType {
	private static final long serialVersionUID = -3166602721107324805L;
	public ResponseData mResponseData = null;
}
