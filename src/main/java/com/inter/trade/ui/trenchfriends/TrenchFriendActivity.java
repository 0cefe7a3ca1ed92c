/*
 * Hub screen for red packets, with entries for claiming, the three sending modes, transfers and
 * the packet history on the title bar's right button. The three send entries are open only to
 * agents, as decided by isAgent from the cached agent id. Other users get a tip dialog whose
 * confirm button opens a web page at the cached buy-agent link. A notice line from the cache is
 * shown when present, and tapping it sends non-agents to the transfer screen.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.ui.main.MainTfbWebViewActivity;

public class TrenchFriendActivity extends BaseWorkerActivity {
	private ImageView mIvGetRedCollar;
	private RelativeLayout mRlSendOne;
	private RelativeLayout mRlSendMore;
	private RelativeLayout mRlSendSx;
	private RelativeLayout mRlTranfer;
	private TextView mTvNotice;
	private TextView tv_trench_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trenchfriends);
		setStatusBarTint(this, getResources().getColor(R.color.trench_bg_title));
		initView();
	}

	private void initView() {
		setTitle(getString(R.string.red_envolopes));
		setRightVisible(this, "我的红包");
		setBackVisible();

		// The shared title bar is recoloured to match this screen's status bar tint.
		findViewById(R.id.title_layout).setBackgroundResource(R.color.trench_bg_title);
		findViewById(R.id.title_back_btn).setBackgroundResource(R.drawable.btn_trench_selector);
		findViewById(R.id.title_right_btn).setBackgroundResource(R.drawable.btn_trench_selector);

		tv_trench_number = (TextView) findViewById(R.id.tv_trench_number);

		mIvGetRedCollar = (ImageView) findViewById(R.id.iv_get);
		mIvGetRedCollar.setOnClickListener(this);

		mRlSendOne = (RelativeLayout) findViewById(R.id.rl_send_one);
		mRlSendMore = (RelativeLayout) findViewById(R.id.rl_send_more);
		mRlSendSx = (RelativeLayout) findViewById(R.id.rl_send_sx);
		mRlTranfer = (RelativeLayout) findViewById(R.id.rl_tranfer);

		mRlSendOne.setOnClickListener(this);
		mRlSendMore.setOnClickListener(this);
		mRlSendSx.setOnClickListener(this);
		mRlTranfer.setOnClickListener(this);

		mTvNotice = (TextView) findViewById(R.id.tv_notice);
		mTvNotice.setOnClickListener(this);

		String notice = AppDataCache.getInstance(this).getRedNotice();
		if (!TextUtils.isEmpty(notice)) {
			mTvNotice.setText(notice);
		} else {
			mTvNotice.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_btn:
			Intent intentHistory = new Intent(this, TrenchHistoryActivity.class);
			startAnimationActivity(intentHistory);
			break;
		case R.id.iv_get:
			Intent intentGet = new Intent(this, TrenchGetRedCollarActivity.class);
			startAnimationActivity(intentGet);
			break;
		case R.id.rl_send_one:
			if (isAgent()) {
				Intent intentSendOne = new Intent(this, TrenchSendOneActivity.class);
				startAnimationActivity(intentSendOne);
			} else {
				// This activity is the dialog's click listener, so the confirm button arrives in
				// onClick as dialog_btn_sure.
				PromptHelper.showTipDialog(this, "", "只有代理商才能使用该功能",
						"购买易代理", "取消", this);
			}
			break;
		case R.id.rl_send_more:
			if (isAgent()) {
				Intent intentSendMore = new Intent(this, TrenchSendMoreActivity.class);
				startAnimationActivity(intentSendMore);
			} else {
				PromptHelper.showTipDialog(this, "", "只有代理商才能使用该功能",
						"购买易代理", "取消", this);
			}
			break;
		case R.id.rl_send_sx:
			if (isAgent()) {
				Intent intentSendSx = new Intent(this, TrenchSendSXActivity.class);
				startAnimationActivity(intentSendSx);
			} else {
				PromptHelper.showTipDialog(this, "", "只有代理商才能使用该功能",
						"购买易代理", "取消", this);
			}
			break;
		// Transfers are open to everyone, unlike the three send entries.
		case R.id.rl_tranfer:
			Intent intentTranfer = new Intent(this, TrenchTranferActivity.class);
			startAnimationActivity(intentTranfer);
			break;
		case R.id.tv_notice:
			// Agents tapping the notice get no action; only non-agents are taken to the transfer
			// screen.
			if (!isAgent()) {
				Intent intentNotice = new Intent(this, TrenchTranferActivity.class);
				startAnimationActivity(intentNotice);
			}
			break;
		case R.id.dialog_btn_sure:
			Intent intent = new Intent(TrenchFriendActivity.this, MainTfbWebViewActivity.class);
			intent.putExtra("title", "购买易代理");
			// The web view gets its page title and the buy-agent link from the cache under the
			// "title" and "buylink" keys.
			intent.putExtra("buylink", AppDataCache.getInstance(this).getThridAgentUrl());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * An agent is a user whose cached agent id is non-empty and parses to a number above zero,
	 * e.g. "15" is an agent while "" or "0" is not.
	 */
	private boolean isAgent() {
		String agentId = AppDataCache.getInstance(this).getAgentid();
		if (!TextUtils.isEmpty(agentId) && Integer.parseInt(agentId) > 0) {
			return true;
		}
		return false;
	}
}
