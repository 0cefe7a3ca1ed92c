/*
 * Hosts the express-company grid and holds, in static fields, the company list the grid loads and
 * the company the user picks, for the query screens to read.
 */
package com.inter.trade.ui.express;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ExpressData;
import com.inter.trade.ui.base.BaseManageActivity;

import java.util.ArrayList;

/**
 * 快递查询首页：快递公司表格 (ExpressGridFragment)。The companies read and the one picked are kept
 * here for the query screens (ExpressQueryActivity, ExpressListActivity).
 */
public class ExpressGridActivity extends BaseManageActivity {

	/** 选中的快递公司 */
	public static ExpressData mExpressData;
	/** 服务端给出的全部快递公司 */
	public static ArrayList<ExpressData> mList = new ArrayList<ExpressData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_func_layout);
		// The grid is added only on first creation, so a restored activity keeps one fragment
		// rather than two.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.func_container, ExpressGridFragment.newInstance(getIntent().getExtras()));
			ft.commit();
		}
		setStatusBarTint(this);
	}
}
