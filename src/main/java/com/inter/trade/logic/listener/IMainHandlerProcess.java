/*
 * Declares a callback taking an order number, a message code and a Bundle.
 */
package com.inter.trade.logic.listener;

import android.os.Bundle;

/**
 * @ClassName: IMainHandlerProcess
 * @Description: 线程事件
 */
public interface IMainHandlerProcess {

	public void handlerUI(int order, int msgwhat, Bundle data);
}
