package com.inter.trade.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.inter.trade.logic.business.IMainHandler;
import com.inter.trade.logic.listener.IMainHandlerProcess;

/**
 * 模块 Fragment 基类：由模块管理界面（实现 IMainHandlerProcess 的宿主）按编号切换。
 * Lifecycle: onInitView builds the view, onAsyncLoadData loads its data once the view exists,
 * and onRefreshDatas runs on every resume, after BaseFragment's timeout check.
 */
public abstract class IBaseFragment extends BaseFragment {

	protected abstract View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	/**
	 * 加载页面数据
	 */
	protected abstract void onAsyncLoadData();

	/**
	 * 页面显示时刷新（标题栏等）
	 */
	public abstract void onRefreshDatas();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onInitView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onAsyncLoadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefreshDatas();
	}

	/**
	 * 切换到编号为 uiarg 的页面；isAddToStack 为 1 时当前页进入回退栈。
	 * The host (an IMainHandlerProcess) maps the number to a fragment. The switch is posted, so
	 * it happens after the current callback returns.
	 */
	public void addFragmentToStack(int uiarg, int isAddToStack, Bundle data) {
		IMainHandler handler = new IMainHandler((IMainHandlerProcess) getActivity());
		Message msg = handler.obtainMessage(IMainHandler.HANDLE_UI, uiarg, isAddToStack);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * 回到上一页；回退栈为空时关闭宿主界面
	 */
	public void removeFragmentToStack() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			getActivity().finish();
		}
	}

	/**
	 * 回到模块首页（清空回退栈）
	 */
	public void backHomeFragment() {
		getActivity().getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
