package com.inter.trade.logic.listener;

/** 
* @ClassName: NegativeListener
* @Description: 菜单选择左键选中
*/
public interface NegativeListener
{
	/**
	 * Invoked for the left-hand menu choice; pairs with PositiveListener for the right.
	 */
	public void onNegative();
}
