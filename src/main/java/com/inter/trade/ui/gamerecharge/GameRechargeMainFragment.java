/*
 * Reuses the by-game recharge page and adds a title, a back button and a header link to the
 * recharge history.
 */
package com.inter.trade.ui.gamerecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.inter.trade.util.StringUtils;

/**
 * 游戏充值（功能页版）：与按游戏充值相同的游戏列表与下单，标题栏右侧进入充值历史。参数 "title"
 * 为页面标题。
 */
public class GameRechargeMainFragment extends GrGamePageFragment {

	public static GameRechargeMainFragment newInstance(Bundle data) {
		GameRechargeMainFragment fragment = new GameRechargeMainFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// Arguments may be null when newInstance was given null; a null or empty title falls back
		// to "游戏充值".
		String title = args == null ? null : args.getString("title");
		setTitle(StringUtils.isEmpty(title) ? "游戏充值" : title);
		setBackVisible();
		setRightVisible(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), GrRecordActivity.class));
			}
		}, "充值历史");
	}
}
