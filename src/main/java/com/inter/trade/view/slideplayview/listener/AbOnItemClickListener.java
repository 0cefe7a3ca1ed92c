/*
 * Callback reporting a click on the item at a given index.
 */
package com.inter.trade.view.slideplayview.listener;

public interface AbOnItemClickListener {
	 
    /**
     * 条目点击接口
     *@param index
     */
    public void onClick(int index);
   
}
