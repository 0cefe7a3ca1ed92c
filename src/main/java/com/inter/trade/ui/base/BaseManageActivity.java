package com.inter.trade.ui.base;

/**
 * 管理类界面的基类：以 Fragment 组成页面的宿主界面（IndexActivity、FunctionActivity、收银台等）。
 * Its fragments (BaseFragment) drive the title bar of the host's layout: title_name,
 * title_back_btn and title_right_btn.
 */
public abstract class BaseManageActivity extends BaseActivity {
}
