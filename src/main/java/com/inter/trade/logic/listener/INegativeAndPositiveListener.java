package com.inter.trade.logic.listener;

/**
 * 取消与确定按钮监听
 */
public interface INegativeAndPositiveListener
{
		/*取消*/
		public void onNegative();
		
		/*确定*/
		public void onPositive();
}
