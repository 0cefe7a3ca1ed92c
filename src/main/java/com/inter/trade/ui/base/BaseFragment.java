package com.inter.trade.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.business.LoginTimeoutHelper;

/**
 * Fragment 基类：操作宿主界面的标题栏（title_name、title_back_btn、title_right_btn），并在登录
 * 超时后重新登录回到本页时调用 onTimeout。
 * Every title bar method does nothing when the host layout has no such view.
 */
public abstract class BaseFragment extends Fragment {

	/** 宿主标题栏的返回按钮 */
	protected Button back;
	/** 宿主标题栏的菜单按钮 */
	protected Button menu;

	/**
	 * The timeout state is cleared once a page has reacted to it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (LoginTimeoutHelper.get().isTimeout()) {
			onTimeout();
			LoginTimeoutHelper.get().cleanTimeoutState();
		}
	}

	/**
	 * 登录超时并重新登录后回到本页：重新加载需要登录的数据。The default does nothing.
	 */
	public void onTimeout() {

	}

	protected void setTitle(String title) {
		TextView titleView = (TextView) getActivity().findViewById(R.id.title_name);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	protected String getTitle(int resId) {
		return getActivity().getString(resId);
	}

	/**
	 * 显示返回按钮，点击关闭宿主界面
	 */
	protected void setBackVisible() {
		back = (Button) getActivity().findViewById(R.id.title_back_btn);
		if (back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
	}

	/**
	 * 显示返回按钮，点击回到上一个 Fragment；回退栈为空时关闭宿主界面
	 */
	protected void setBackVisibleForFragment() {
		back = (Button) getActivity().findViewById(R.id.title_back_btn);
		if (back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentManager fm = getActivity().getSupportFragmentManager();
					if (fm.getBackStackEntryCount() > 0) {
						fm.popBackStack();
					} else {
						getActivity().finish();
					}
				}
			});
		}
	}

	/**
	 * 显示标题栏右侧按钮。A null or empty title keeps the button's current text.
	 */
	protected void setRightVisible(View.OnClickListener onClickListener, String title) {
		Button right = (Button) getActivity().findViewById(R.id.title_right_btn);
		if (right != null) {
			right.setVisibility(View.VISIBLE);
			if (title != null && !title.equals("")) {
				right.setText(title);
			}
			right.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 让输入框获得焦点并弹出软键盘
	 */
	protected void showSoftBoard(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * The support library on the class path (r7) has no nested fragments, so pages and tabs that
	 * these fragments host go into the host activity's fragment manager, inside this fragment's
	 * views.
	 */
	public FragmentManager getChildFragmentManager() {
		return getFragmentManager();
	}
}
