/*
 * Base class for pages that report their scrolling to a holder set through setScrollTabHolder. Its
 * own onScroll does nothing, and mScrollTabHolder stays null until it is set, so subclasses check
 * it before use.
 */
package com.inter.trade.ui.msshop;

import android.support.v4.app.Fragment;
import android.view.View;

import com.inter.trade.logic.listener.ScrollTabHolder;

/**
 * 商城首页的一页：列表滚动时告诉 mScrollTabHolder（首页），由首页移动页头。
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

	protected ScrollTabHolder mScrollTabHolder;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}

	@Override
	public void onScroll(View view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagerPosition) {
	}
}
