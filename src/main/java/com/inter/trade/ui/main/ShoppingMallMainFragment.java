/*
 * Gives the mall home page its own class and factory so it can be opened under this name.
 * Everything apart from newInstance comes from MsShopMainFragment.
 */
package com.inter.trade.ui.main;

import android.os.Bundle;

import com.inter.trade.ui.msshop.MsShopMainFragment;

/**
 * 购物商城（功能页 IndexActivity 功能 125）：与点购商城首页 MsShopMainFragment 相同。
 */
public class ShoppingMallMainFragment extends MsShopMainFragment {

	public static ShoppingMallMainFragment newInstance(Bundle data) {
		ShoppingMallMainFragment fragment = new ShoppingMallMainFragment();
		fragment.setArguments(data);
		return fragment;
	}
}
