/*
 * Hosts AgentAreaAuthorDetailFragment in the func_container of a shared layout and hands it the
 * launching intent's extras, or an empty Bundle when there are none.
 */
package com.inter.trade.ui.agent;

import android.os.Bundle;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseManageActivity;

/**
 * 本区用户详情：承载 AgentAreaAuthorDetailFragment，代理商资料（agentlevel、agentno、contractenddate、
 * areaname）由 extras 传给它。
 */
public class AgentAreaAuthorDetailActivity extends BaseManageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_func_layout);
		setStatusBarTint(this);
		// Added only on first creation; after recreation the fragment manager restores the
		// existing fragment, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.func_container,
							AgentAreaAuthorDetailFragment.instance(extras == null ? new Bundle() : extras))
					.commit();
		}
	}
}
