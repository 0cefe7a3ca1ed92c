package com.inter.trade.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments: page i shows the fragment at index i. The list is
 * handed over with setFragments before the adapter is given to the ViewPager.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged. A
	 * null list leaves the pager empty.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		if (fragments == null) {
			mFragments = new ArrayList<Fragment>();
		} else {
			mFragments = fragments;
		}
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
