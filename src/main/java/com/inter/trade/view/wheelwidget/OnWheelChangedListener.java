package com.inter.trade.view.wheelwidget;

/**
 * 滚动改变选择值接口
 */
public interface OnWheelChangedListener {
	/**
	 * 改变事件
	 * @param wheel 这个改变值事件所监听的滚轮
	 * @param oldValue 之前的值
	 * @param newValue 当前的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
