/*
 * Serves a fixed list of prebuilt views to a ViewPager, one page per list entry in list order. A
 * page's view is attached when the page is created and detached when it is destroyed, and the view
 * itself is the page key.
 */
package com.inter.trade.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 转发红包有奖：每个可转发的红包一页
 */
public class TrenchTranferAdapter extends PagerAdapter {

	private List<View> mListViews;

	public TrenchTranferAdapter(List<View> listViews) {
		this.mListViews = listViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// A view can sit in only one parent at a time, so each list entry must not already be
		// attached elsewhere when its page is created.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
