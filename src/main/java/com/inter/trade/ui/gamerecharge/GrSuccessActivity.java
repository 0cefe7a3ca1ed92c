/*
 * Shows the result screen after a game recharge succeeds. onCreate sets the layout, binds the
 * views, then fills them from the "data" bundle extra. Back and "goto" just close the screen. The
 * record button opens GrRecordActivity and then closes this screen.
 */
package com.inter.trade.ui.gamerecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.NumberFormatUtil;

/**
 * 游戏充值成功界面
 */

public class GrSuccessActivity extends BaseUiActivity {

	/** 标题返回按钮 */
	private Button mBtnBack;

	/** 标题文字 */
	private TextView mTvTitle;

	/** 查看账户充值记录按钮 */
	private Button mBtnCommit;

	/** 返回游戏充值首页按钮 */
	private Button mBtnGoto;

	/** 充值金额 **/
	private TextView mTvMoney;

	/** 充值游戏 **/
	private TextView mTvGameName;

	/** 充值账号 **/
	private TextView mTvBankNo;

	/** 界面传递参数 */
	private Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gr_success);
		// 状态栏颜色
		setStatusBarTint(this);
		LoginHelper.detection(this);
		initView();
		// Must follow initView, because it writes into the TextViews that initView looks up.
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);

		mBtnCommit = (Button) findViewById(R.id.btn_record);
		mBtnCommit.setOnClickListener(this);

		mBtnGoto = (Button) findViewById(R.id.btn_goto);
		mBtnGoto.setOnClickListener(this);

		mTvMoney = (TextView) findViewById(R.id.tv_game_money);
		mTvGameName = (TextView) findViewById(R.id.tv_game_class);
		mTvBankNo = (TextView) findViewById(R.id.tv_game_account);

	}

	private void initData() {
		mTvTitle.setText("充值成功");
		// If the extra is missing, the three fields keep whatever text the layout gives them and
		// only the title is set.
		mBundle = getIntent().getBundleExtra("data");
		if (mBundle != null) {
			// The raw "money" string is passed through NumberFormatUtil.format2 for display; the
			// other two values are shown as they are.
			mTvMoney.setText(NumberFormatUtil.format2(mBundle.getString("money")));
			mTvGameName.setText(mBundle.getString("gamename"));
			mTvBankNo.setText(mBundle.getString("bankno"));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.btn_record:
			// The new screen is started before this one finishes, so pressing back from the record
			// list does not return to this result.
			Intent intent = new Intent(GrSuccessActivity.this, GrRecordActivity.class);
			startActivity(intent);
			finishAnimationActivity();
			break;
		case R.id.btn_goto:
			finishAnimationActivity();
			break;
		}

	}
}
