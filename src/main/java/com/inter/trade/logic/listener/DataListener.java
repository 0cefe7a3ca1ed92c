package com.inter.trade.logic.listener;

/**
 * @ClassName: DataListener
 * @Description: 页面关联监听
 */
public interface DataListener {
    /**
     * Notifies a linked page that its data changed; type selects which change.
     */
    void onDataChanged(int type);
}
