/*
 * Pages of the shop home are the ScrollTabHolderFragment values of a shared SparseArrayCompat,
 * taken by index order rather than by key. The adapter keeps the scroll listener given to
 * setTabHolderScrollingContent and hands it to each fragment: to those already in the array at
 * that call, and to each one getItem returns later. Every value must be a ScrollTabHolderFragment,
 * or the casts fail.
 */
package com.inter.trade.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.inter.trade.logic.listener.ScrollTabHolder;
import com.inter.trade.ui.msshop.ScrollTabHolderFragment;

/**
 * 商城首页按商品大类分页：每页一个 ScrollTabHolderFragment，页的列表滚动时告诉首页（移动页头）。
 */
public class MsshopPagerAdapter extends FragmentPagerAdapter {

	private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
	private ScrollTabHolder mListener;

	public MsshopPagerAdapter(FragmentManager fm, SparseArrayCompat<ScrollTabHolder> scrollTabHolders) {
		super(fm);
		mScrollTabHolders = scrollTabHolders;
	}

	/**
	 * The holder told when the list of a page scrolls; pages made before this call get it too.
	 */
	public void setTabHolderScrollingContent(ScrollTabHolder listener) {
		mListener = listener;
		for (int i = 0; i < mScrollTabHolders.size(); i++) {
			((ScrollTabHolderFragment) mScrollTabHolders.valueAt(i)).setScrollTabHolder(listener);
		}
	}

	public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
		// Returns the same array the adapter reads, so changes made through it change the page
		// count and the pages.
		return mScrollTabHolders;
	}

	@Override
	public Fragment getItem(int position) {
		// valueAt goes by index, and SparseArrayCompat keeps keys sorted, so page 0 is the entry
		// with the smallest key.
		ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) mScrollTabHolders.valueAt(position);
		// Setting the listener here covers fragments added after setTabHolderScrollingContent;
		// before that call the listener is null.
		fragment.setScrollTabHolder(mListener);
		return fragment;
	}

	@Override
	public int getCount() {
		return mScrollTabHolders.size();
	}
}
