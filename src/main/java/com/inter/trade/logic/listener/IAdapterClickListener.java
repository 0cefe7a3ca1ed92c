package com.inter.trade.logic.listener;

/**
 * @ClassName: IAdapterClickListener
 * @Description: 适配器事件监听
 */
public interface IAdapterClickListener {

	/**
	 * funcId tells apart actions within one item; position identifies the adapter item.
	 */
	public void onIAdapterClick(int funcId, int position);

}
