/*
 * Callback reporting that the current selection moved to a new index.
 */
package com.inter.trade.view.slideplayview.listener;

public interface AbOnChangeListener{
	
	/**
	 * 当前选择改变接口
	 *@param index
	 */
	public void onChange(int index);
	
}
