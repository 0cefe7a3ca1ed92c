/*
 * Pages through a caller-supplied list of ready-made views in list order, adding a page's view to
 * the pager when it is created and removing that same view when it is destroyed. A null list
 * yields zero pages.
 */
package com.inter.trade.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 欢迎页、登录页广告轮播的页面适配器：每页是列表中的一个现成 View，按顺序显示。
 */
public class WelcomePagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public WelcomePagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        // Only getCount checks for null; with a count of 0 the pager never asks for a page.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
