package com.inter.trade.logic.listener;

/**
 * 网络响应状态监听
 *
 */
public interface ResponseStateListener {
	/** 表示请求成功*/
	void onSuccess(Object response , Class classType);

}
