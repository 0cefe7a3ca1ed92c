package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.inter.trade.ui.base.IFragment;

/**
 * 酒店预订页面基类：由 HbManageActivity 按编号切换，回退和回首页交给它处理。
 * A page keeps the view it built: coming back to it from a later page shows it as it was left
 * (the city, dates, filters and entries chosen there), and onRefreshDatas then reads what the
 * later page set on the activity.
 */
public abstract class HbBaseFragment extends IFragment {

	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = onInitView(inflater, container, savedInstanceState);
		} else if (mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void removeFragmentToStack() {
		((HbManageActivity) getActivity()).removeFragmentToStack();
	}

	@Override
	public void backHomeFragment() {
		((HbManageActivity) getActivity()).backHomeFragment();
	}
}
