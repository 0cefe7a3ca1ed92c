/*
 * Callback that hands a raw Android MotionEvent to the listener.
 */
package com.inter.trade.view.slideplayview.listener;

import android.view.MotionEvent;

public interface AbOnTouchListener {
 
    /**
     * 触摸事件接口
     *@param event
     */
    public void onTouch(MotionEvent event);
   
}
