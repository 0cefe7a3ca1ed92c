/*
 * Every activity is registered with the ActivityManager singleton in onCreate and removed in
 * onDestroy, so subclasses must call both super methods. The status bar helpers let a page color
 * the status bar, with the title bar color as the default.
 */
package com.inter.trade.ui.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.inter.trade.R;
import com.inter.trade.logic.business.ActivityManager;

/**
 * 所有界面的基类：登记到界面栈（ActivityManager），并提供状态栏着色。
 */
public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getActivityManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getActivityManager().removeActivity(this);
	}

	/**
	 * 状态栏设为标题栏的颜色
	 */
	protected void setStatusBarTint(Activity activity) {
		// The default color is common_topbar_color.
		setStatusBarTint(activity, activity.getResources().getColor(R.color.common_topbar_color));
	}

	/**
	 * 状态栏设为指定颜色（如红包页的红色）。Android before 5.0 cannot color the status bar, so
	 * there it keeps the system color.
	 */
	protected void setStatusBarTint(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// The window must not use translucent status and must draw system bar backgrounds,
			// otherwise setStatusBarColor has no effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}
}
