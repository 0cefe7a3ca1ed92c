/*
 * Shows the user's hotel orders and history as two swipeable pages under a two-button tab bar and
 * a sliding indicator line. The radio group and the view pager keep each other in sync: selecting
 * a page checks the matching radio child, and checking a button moves the pager. The indicator is
 * one screen width divided by the page count wide and follows the swipe by scrolling its parent.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.inter.trade.R;
import com.inter.trade.ui.adapter.MainPagerAdapter;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;

public class HbMyHotelFragment extends HbBaseFragment implements
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRgNavigation;
    private View mViewLine;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments = null;
    private MainPagerAdapter mMainPagerAdapter;
    /**
     * Page 0 is the order page and page 1 the history page; the radio children must be in that
     * same order for onPageSelected to check the right button.
     */
    private HbMyHotelOrderPageFragment mOrderPageFragment;
    private HbMyHotelHistoryPageFragment mHistoryPageFragment;

    public static HbMyHotelFragment newInstance() {
        HbMyHotelFragment fragment = new HbMyHotelFragment();
        return fragment;
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Views must be found before initData, which reads them all.
        View view = inflater.inflate(R.layout.fragment_hotelbook_my_hotel,
                container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    protected void onAsyncLoadData() {
    }

    @Override
    public void onRefreshDatas() {
        ((HbManageActivity) getActivity()).setTopTitle("我的酒店");
    }

    private void initView(View rootView) {
        mRgNavigation = (RadioGroup) rootView.findViewById(R.id.rg_navigation);
        mViewLine = rootView.findViewById(R.id.view_line);
        mRgNavigation.setOnCheckedChangeListener(this);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_order);
    }

    private void initData() {
        mFragments = new ArrayList<Fragment>();

        mOrderPageFragment = new HbMyHotelOrderPageFragment();
        mHistoryPageFragment = new HbMyHotelHistoryPageFragment();
        mFragments.add(mOrderPageFragment);
        mFragments.add(mHistoryPageFragment);
        // A limit equal to the page count keeps both pages alive while the other one is visible.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        ViewGroup.LayoutParams lps = mViewLine.getLayoutParams();
        // With two pages on a 1080 px screen, the line is 540 px wide, covering one tab.
        lps.width = ScreenUtil.getScreenWidth(getActivity())
                / mFragments.size();
        mViewLine.setLayoutParams(lps);
        mMainPagerAdapter = new MainPagerAdapter(getFragmentManager());
        mMainPagerAdapter.setFragments(mFragments);
        mViewPager.setAdapter(mMainPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking the button fires onCheckedChanged, which moves the pager to the page it
                // is already on and refreshes the adapter.
                mRgNavigation.check(mRgNavigation.getChildAt(position).getId());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 指示线随页面滑动
                int x = (int) ((position + positionOffset) * ScreenUtil
                        .getScreenWidth(getActivity()) / mFragments.size());
                View parentLayout = (View) mViewLine.getParent();
                // The value is negated because a positive scrollTo shifts content left, while the
                // line must move right as the pages advance.
                parentLayout.scrollTo(-x, mViewLine.getScrollY());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Starts the pager on its current item, which is 0 on a new pager.
        switchTab(mViewPager.getCurrentItem());
    }

    private void switchTab(int index) {
        mViewPager.setCurrentItem(index, true);
        // Refreshes the adapter after every tab switch, including those started from
        // onPageSelected.
        mMainPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // Maps each radio button id to its page index; other ids are ignored.
            case R.id.rb_order:
                switchTab(0);
                break;
            case R.id.rb_history:
                switchTab(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onPause() {
        super.onPause();
        ((HbManageActivity) getActivity()).setRightButtonIconOnClickListener(
                View.GONE, null);
    }
}
