/*
 * Declares a single callback that receives an integer type on confirmation.
 */
package com.inter.trade.logic.listener;

public interface LicenseKeyTipListener {
	/**
	 * 输入License Key提示点击事件处理
	 */
	public void onPositive(int type);
}
