package com.inter.trade.logic.listener;

/** 
* @ClassName: ISelectItemListener
* @Description: item选中监听
*/
public interface ISelectItemListener
{
	/**
	 * type is the selected value; adapterId says which adapter produced it, so one listener can
	 * serve several lists.
	 */
	public void onSelectItem(String type,int adapterId);
}
