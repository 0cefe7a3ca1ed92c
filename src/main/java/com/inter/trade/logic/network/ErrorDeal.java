package com.inter.trade.logic.network;

/**
 * 错误处理接口
 * 
 *
 */
public interface ErrorDeal {
	/**
	 * 响应成功
	 * @param result
	 * @param task
	 */
	public void success(String result, String task);
	/**
	 * 响应失败
	 * @param tag
	 */
	public void fail(String tag);
}
