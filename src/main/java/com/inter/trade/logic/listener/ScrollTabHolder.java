/*
 * Declares a scroll-height adjustment callback and a list scroll callback that also carries a
 * pager position.
 */
package com.inter.trade.logic.listener;

import android.view.View;

/**
 * @ClassName: ScrollTabHolder
 * @Description: ListView滚动监听
 */
public interface ScrollTabHolder {
    void adjustScroll(int scrollHeight);

    void onScroll(View view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition);
}
