/*
 * Checked exception carrying a message and, only through the two-argument constructor, the raw
 * body received when the failure happened.
 */
package com.inter.trade.logic.network;

/**
 * 网络/解析异常基类；body 为出错时收到的内容（可为空）。
 */
public class SunException extends Exception {

	private static final long serialVersionUID = 1L;

	private String mBody;

	public SunException(String info, String body) {
		super(info);
		mBody = body;
	}

	public SunException(String info) {
		super(info);
	}

	public SunException() {
		super();
	}

	/**
	 * Returns null when either of the other two constructors built this exception.
	 */
	public String getBody() {
		return mBody;
	}
}
