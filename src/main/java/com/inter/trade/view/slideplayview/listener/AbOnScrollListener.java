/*
 * Callbacks from a scrolling view: scrolling stopped, reached the left or right end, or moved to
 * an x position.
 */
package com.inter.trade.view.slideplayview.listener;

public interface AbOnScrollListener {

	/**
	 * 滚动停止
	 */
	public void onScrollStoped();
	
	/**
	 * 滚动到左端
	 */
	public void onScrollToLeft();
	
	/**
	 * 滚动到右端
	 */
	public void onScrollToRight();
	
	/**
	 * 滚动位置
	 */
	public void onScroll(int x);
}
