/*
 * Lets module pages set the host title through the inherited setTitle.
 */
package com.inter.trade.ui.base;

/**
 * 收银台、下属代理等模块的 Fragment 基类：宿主界面的标题由页面设置，回退由宿主处理。
 */
public abstract class IFragment extends IBaseFragment {

	/**
	 * 设置宿主标题栏的标题
	 */
	public void setTopTitle(String title) {
		setTitle(title);
	}
}
