package com.inter.trade.view.wheelwidget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 适配器 滚动滚轮
 */
public interface WheelViewAdapter {
	/**
	 * 得到一项
	 * 
	 * @param index
	 *            the item index索引
	 * @param convertView
	 *            the old view to reuse if possible如果可能的话再利用的视图
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 *            这个视图最终会附加的家长
	 * @return the wheel item view一个滚轮项目view
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 返回适配器中的项目数
	 * 
	 * @return the items count items计数
	 */
	int getItemsCount();

	/**
	 * Gets a view that will be used as an empty wheel item
	 * 获取一个view将被用作一个空滚轮项目
	 * 
	 * @param convertView
	 *            the old view to reuse if possible 如果可能的话再利用的视图
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 *            这个视图最终会附加的家长
	 * @return the empty item view or null
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册一个将通知adapter中的数据集中的更改
	 * 
	 * @param observer
	 *            the observer to be registered已注册的观察者
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消一个以前注册的
	 * 
	 * @param observer
	 *            the observer to be unregistered需要观察
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
