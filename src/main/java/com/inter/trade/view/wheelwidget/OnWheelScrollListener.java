package com.inter.trade.view.wheelwidget;

/**
 * Wheel 滚动到..监听事件
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     * @param wheel the wheel view  or 滚轮view  
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束
     * @param wheel the wheel view  
     */
    void onScrollingFinished(WheelView wheel);
}
