package com.inter.trade.view.wheelwidget;

/**
 * Wheel clicked listener interface.
 * 滚轮点击的listener
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked  
     * 回调方法调用当前项单击   
     * @param wheel the wheel view滚轮view
     * @param itemIndex the index of clicked item单击项目的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
