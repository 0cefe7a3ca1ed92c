/*
 * Shows a fixed in-development notice under a title taken from the intent's "title" extra, or the
 * default title when that extra is missing or empty. It loads nothing and offers only the back
 * button.
 */
package com.inter.trade.ui.main;

import android.os.Bundle;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;

/**
 * 功能开发中：本版本还没有的功能点开后显示的页面，标题为 extra "title"（功能名称）。
 */
public class DevelopingActivity extends BaseUiActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_developing);
		setStatusBarTint(this);
		String title = getIntent().getStringExtra("title");
		setTitle(StringUtils.isEmpty(title) ? "敬请期待" : title);
		setBackVisible();
		TextView tip = (TextView) findViewById(R.id.tv_developing);
		tip.setText("该功能正在开发中，敬请期待！");
	}
}
