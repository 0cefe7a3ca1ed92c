/*
 * Shows the result screen after a cashier-desk card payment. It reads the order and the chosen
 * bank card from the launching intent's "cashier" and "bank" extras, fills in the amount, order
 * number and card summary, then colours the screen red or blue from the order's theme flag.
 * onCreate must run initView before initData and initTheme, because both write into the views that
 * initView looks up. The confirm button broadcasts the pay-success action, opens the card pay
 * record screen and closes this one. The share icon sends a screenshot to WeChat, or offers to
 * open WeChat's store page when WeChat is not installed.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.ui.account.CardPayRecordActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.DeviceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CashierDeskPaySuccessActivity extends BaseUiActivity implements
		OnClickListener {
	private Button mBtnReturn;
	private CheckBox mCbStatus;
	private RelativeLayout mRlTitleLayout;
	private ImageView mIvShare;
	private TextView mTvAmount;
	private ImageView mIvBankLogo;
	private TextView mTvBankName;
	private TextView mTvUserName;
	private TextView mTvTailNumber;
	private TextView mTvOrderNum;
	/**
	 * Read from the "cashier" extra; initData and initTheme dereference it without a null check,
	 * so the launching intent must carry it.
	 */
	private CashierDeskData mCashierDeskData;
	/**
	 * Read from the "bank" extra and may be null, in which case initBank leaves the card views as
	 * the layout defines them.
	 */
	private DefaultBankCardData mDefaultBankCardData;
	private TextView mTvUnit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier_desk_success);
		// Views must be bound first, since initData and initTheme set text and colours on them.
		initView();
		initData();
		initTheme();
		setStatusBarTint(this);
	}

	private void initView() {
		mCbStatus = (CheckBox) findViewById(R.id.cb_status);
		mRlTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mBtnReturn = (Button) findViewById(R.id.btn_return);
		mIvShare = (ImageView) findViewById(R.id.iv_share);
		mTvAmount = (TextView) findViewById(R.id.tv_amount);
		mIvBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mTvTailNumber = (TextView) findViewById(R.id.tv_tail_number);
		mTvOrderNum = (TextView) findViewById(R.id.tv_order_num);
		mTvUnit = (TextView) findViewById(R.id.tv_unit);
		mBtnReturn.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
	}

	private void initData() {
		/** 获得上一个界面数据 */
		mCashierDeskData = (CashierDeskData) getIntent().getSerializableExtra(
				"cashier");
		mDefaultBankCardData = (DefaultBankCardData) getIntent()
				.getSerializableExtra("bank");
		// Concatenating with "" turns the numeric amount into its string form for the TextView.
		mTvAmount.setText(mCashierDeskData.getPayMoney() + "");
		mTvOrderNum.setText(mCashierDeskData.getBkntno());
		mBtnReturn.setText(getString(R.string.balance_i_know)); // 按钮文字
		/** 加载银行卡信息 */
		initBank();
	}

	private void initBank() {
		if (mDefaultBankCardData != null) {
			mTvUserName.setText(mDefaultBankCardData.getBkcardbankman()); // 持卡人
			mTvBankName.setText(mDefaultBankCardData.getBkcardbank()); // 卡名
			// Keeps the last four characters of the card number, so "...7890" shows as "尾号  7890";
			// the number needs at least four characters or substring throws.
			mTvTailNumber.setText("尾号  "
					+ mDefaultBankCardData.getBkcardno().substring(
							mDefaultBankCardData.getBkcardno().length() - 4,
							mDefaultBankCardData.getBkcardno().length()));
			ImageLoader.getInstance().displayImage(
					mDefaultBankCardData.getBanklogo(), mIvBankLogo);
		}
	}

	private void initTheme() {
		// One flag picks the whole palette: red channel resources in this branch, the common blue
		// topbar colour in the else branch.
		if (mCashierDeskData.isRedTheme()) { // 通道
			mBtnReturn.setBackgroundResource(R.drawable.trench_btn_selector); // 返回按钮
			mRlTitleLayout
					.setBackgroundColor(getResources().getColor(
							R.color.trench_bg_red)); // 标题栏背景
			mCbStatus.setTextColor(getResources().getColor(
					R.color.trench_bg_red)); // 订单状态
			mTvUnit.setTextColor(getResources().getColor(R.color.trench_bg_red));
			mTvAmount.setTextColor(getResources().getColor(
					R.color.trench_bg_red));
			// This call comes after the one at the start of the branch, so this is the background
			// the button ends up with.
			mBtnReturn.setBackgroundResource(R.drawable.trench_btn_bg_selector);
			mCbStatus.setButtonDrawable(R.drawable.trench_checkbox_style);
		} else {
			// As in the red branch, this background is replaced by the one set at the end of the
			// branch.
			mBtnReturn.setBackgroundResource(R.drawable.selector_btn_blue_corner); // 返回按钮
			mRlTitleLayout
					.setBackgroundColor(getResources().getColor(
							R.color.common_topbar_color)); // 标题栏背景
			mCbStatus.setTextColor(getResources().getColor(
					R.color.common_topbar_color)); // 订单状态
			mTvUnit.setTextColor(getResources().getColor(
					R.color.common_topbar_color));
			mTvAmount.setTextColor(getResources().getColor(
					R.color.common_topbar_color));
			mBtnReturn.setBackgroundResource(R.drawable.selector_btn_cashier_blue);
			mCbStatus.setButtonDrawable(R.drawable.selector_rb_blue);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			share();
			break;
		// The broadcast goes out before this screen closes, so the SMS code screen, which
		// registers for this action, also finishes.
		case R.id.btn_return: // 我知道了
			Intent broadcast = new Intent(
					BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS);
			sendBroadcast(broadcast);
			Intent it = new Intent(this, CardPayRecordActivity.class);
			startActivity(it);
			super.finishAnimationActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks whether WeChat is installed before offering to share, because the share path hands
	 * the screenshot to WeChat.
	 */
	private void share() {
		WechatHelper wechatUtils = WechatHelper.get(this);

		if (wechatUtils.checkWXAppISInstalled()) {
			PromptHelper.showShareDialog(this, new OnClickListener() {
				@Override
				public void onClick(View v) {

					switch (v.getId()) {
					case R.id.tv_friend:
						sendToWechat(true);
						break;
					case R.id.tv_friend_circle:
						sendToWechat(false);
						break;
					default:
						break;
					}
				}
			});
		} else {
			// A single-entry list, so any selection in the dialog means "go download".
			List<String> list = new ArrayList<String>();
			list.add("立即前往下载");
			PromptHelper.showSelectItemDialog(this,
					getString(R.string.common_text_not_install), list, true,
					new ISelectItemListener() {

						@Override
						public void onSelectItem(String value, int position) {
							// A market: URI is opened by an installed app store; com.tencent.mm is
							// WeChat's package name.
							String url = "market://details?id=com.tencent.mm";
							Uri uri = Uri.parse(url);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);

						}
					});
		}
	}

	/**
	 * 分享截图到微信
	 * 
	 * @param isFriend
	 *            true 朋友，否则为朋友圈
	 */
	private void sendToWechat(boolean isFriend) {
		// The screenshot is taken when the share option is picked, so it captures whatever this
		// activity shows at that moment.
		WechatHelper wechatUtils = WechatHelper.get(this);
		wechatUtils.sendImageReq("通付宝——移动金融领航者",
				DeviceUtil.takeScreenShot(this), isFriend);
	}
}
