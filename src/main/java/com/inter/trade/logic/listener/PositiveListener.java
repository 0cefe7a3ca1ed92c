package com.inter.trade.logic.listener;

/** 
* @ClassName: PositiveListener
* @Description: 菜单选择右键选中
*/
public interface PositiveListener
{
	/**
	 * Invoked for the right-hand menu choice; counterpart of NegativeListener.
	 */
	public void onPositive();
}
