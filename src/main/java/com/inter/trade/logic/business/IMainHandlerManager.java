/*
 * Holds at most one registered IMainHandler in a static field.
 */
package com.inter.trade.logic.business;

/**
 * 模块管理界面的消息处理登记：当前显示的模块界面登记它的 IMainHandler，关闭时注销。
 */
public class IMainHandlerManager {

	private static IMainHandler sMainHandler;

	/**
	 * 登记当前模块界面的消息处理，替换之前登记的
	 */
	public static void regist(IMainHandler handler) {
		// Replacing a handler does not clear the earlier handler's pending messages.
		sMainHandler = handler;
	}

	/**
	 * 注销：丢掉登记的消息处理及其未处理的消息
	 */
	public static void onDestroy() {
		if (sMainHandler != null) {
			sMainHandler.removeCallbacksAndMessages(null);
			sMainHandler = null;
		}
	}
}
