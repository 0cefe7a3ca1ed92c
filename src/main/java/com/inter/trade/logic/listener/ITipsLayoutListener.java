package com.inter.trade.logic.listener;

/**
 * @ClassName: ITipsLayoutListener
 * @Description: 键监听
 */
public interface ITipsLayoutListener {
    /**
     * key identifies which tip-layout control was pressed; its values are set by the caller.
     */
    void onTipLayoutClick(int key);
}
