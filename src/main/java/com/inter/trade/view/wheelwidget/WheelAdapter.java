package com.inter.trade.view.wheelwidget;

/**
 * Wheel 数据源接口
 */
public interface WheelAdapter {
	
    /**
     * adapter数目值
     */
    int getItemsCount();
    
    /**
     * 下标相对应的item得到对应值
     * @param index the item index item下标
     * @return the item 值
     */
    String getItem(int index);
    
    /**
     * 获取最大长度.<br/>
     * 最大下标值数据的最大长度.<br/>
     * 返回-1没有最大长度
     * @return 最大长度
     */
    int getMaximumLength();
}
