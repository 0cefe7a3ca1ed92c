package com.inter.trade.ui.cashierdesk;

import com.inter.trade.ui.base.IFragment;

/**
 * 
 * 收银台fragment基类
 * ClassName: CashierDeskBaseFragment <br/>
 */
public abstract class CashierDeskBaseFragment extends IFragment {

	/**
	 * 回退
	 */
	@Override
	public void removeFragmentToStack() {
		((CashierDeskMainActivity) getActivity()).removeFragmentToStack();
	}

	/**
	 * 返回首页
	 */
	@Override
	public void backHomeFragment() {
		((CashierDeskMainActivity) getActivity()).backHomeFragment();
	}
	
}
