/*
 * Shows the outcome of a traffic payment: the amount and order number from the "cashier"
 * CashierDeskData, and card details from the optional "bank" DefaultBankCardData. The return
 * button broadcasts ACTION_TRAFFIC_PAY_SUCCESS so the earlier payment screens listening for it
 * finish, then closes this one. The share action sends a screenshot of this screen to WeChat, or
 * offers the app-store listing when WeChat is not installed.
 */
package com.inter.trade.ui.traffic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.FileUtils;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TrafficPaySuccessActivity extends BaseUiActivity implements View.OnClickListener
{
	private CashierDeskData mCashierDeskData;

	private DefaultBankCardData mDefaultBankCardData;

	private CheckBox mCbStatus;

	private Button mBtnReturn;

	private TextView mTvAmount;

	private ImageView mIvBankLogo;

	private TextView mTvBankName;

	private TextView mTvUserName;

	private TextView mTvTailNumber;

	private TextView mTvOrderNum;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_pay_success);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView()
	{
		// With the title back button hidden, the return button is the on-screen way out, and it
		// also sends the closing broadcast.
		findViewById(R.id.title_back_btn).setVisibility(View.GONE);
		// The share icon is wired to this activity, and the iv_share case in onClick handles it.
		setShareVisible(this);
		mCbStatus = (CheckBox) findViewById(R.id.cb_status);
		mBtnReturn = (Button) findViewById(R.id.btn_return);
		mTvAmount = (TextView) findViewById(R.id.tv_amount);
		mIvBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mTvTailNumber = (TextView) findViewById(R.id.tv_tail_number);
		mTvOrderNum = (TextView) findViewById(R.id.tv_order_num);
		mBtnReturn.setOnClickListener(this);
	}

	private void initData()
	{
		setTitle(getString(R.string.pay_for_results));
		mCashierDeskData = (CashierDeskData) getIntent().getSerializableExtra("cashier");
		mDefaultBankCardData = (DefaultBankCardData) getIntent().getSerializableExtra("bank");
		// The boolean extra defaults to false; when true, the status text is replaced with the
		// accepted-payment wording.
		if (getIntent().getBooleanExtra("isFromTongLian", false))
		{
			mCbStatus.setText(getString(R.string.cashier_pay_accept));
		}
		// The total is passed through its string form into BigDecimal and rounded up to two
		// decimals; for example, 99.5 is shown as 99.50.
		mTvAmount.setText(""+new BigDecimal(String.valueOf(mCashierDeskData.getTotalMoney())).setScale(2, BigDecimal.ROUND_UP));
		mTvOrderNum.setText(mCashierDeskData.getBkntno());
		mBtnReturn.setText(getString(R.string.balance_i_know));
		initBank();
	}

	private void initBank()
	{
		// Without card data the bank views keep whatever the layout sets.
		if (mDefaultBankCardData!=null)
		{
			mTvUserName.setText(mDefaultBankCardData.getBkcardbankman());
			mTvBankName.setText(mDefaultBankCardData.getBkcardbank());
			// Shows the last four characters of the card number, so the number must have at least
			// four characters; for example, "…1234" gives the tail 1234.
			mTvTailNumber.setText("尾号  " + mDefaultBankCardData.getBkcardno().substring(mDefaultBankCardData.getBkcardno().length() - 4, mDefaultBankCardData.getBkcardno().length()));
			// With no logo URL, a bundled drawable is chosen from the bank code, and it is applied
			// only when it differs from the generic bank_big image.
			if (StringUtils.isEmpty(mDefaultBankCardData.getBanklogo()))
			{
				int drawableId = CreditcardInfoHelper.getDrawableOfBigBank(mDefaultBankCardData.getBkcardbanklogo());
				if (drawableId != R.drawable.bank_big)
				{
					mIvBankLogo.setImageResource(drawableId);
				}
			}
			else
			{
				// With a logo URL, Universal Image Loader fetches and sets the image
				// asynchronously.
				ImageLoader.getInstance().displayImage(mDefaultBankCardData.getBanklogo(), mIvBankLogo);
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_share:
			share();
			break;
		case R.id.btn_return:
			// The broadcast goes out before finish, so the list and verification screens
			// registered for it also close.
			sendBroadcast(new Intent(BroadcastAction.ACTION_TRAFFIC_PAY_SUCCESS));
			finish();
			break;
		default:
			break;
		}
	}
	
	//分享
	private void share()
	{
		WechatHelper wechatUtils = WechatHelper.get(this);
		if (wechatUtils.checkWXAppISInstalled())
		{
			List<String> items = new ArrayList<>();
			items.add("微信好友");
			items.add("微信朋友圈");
			PromptHelper.showSelectItemDialog(this, "分享到", items, true, new ISelectItemListener()
			{
				@Override
				public void onSelectItem(String value, int position)
				{
					// The positions match the order the two items were added: 0 sends with friend
					// set to true, 1 with friend set to false.
					if (position == 0)
					{
						sendToWechat(true);
					}
					else if (position == 1)
					{
						sendToWechat(false);
					}
				}

			});
		}
		else
		{
			List<String> items = new ArrayList<>();
			items.add(getString(R.string.downLoad_now));
			PromptHelper.showSelectItemDialog(this, getString(R.string.common_text_not_install), items, true, new ISelectItemListener()
			{
				@Override
				public void onSelectItem(String value, int position)
				{
					// There is a single option, so any selection opens the market details page for
					// WeChat.
					Uri uri = Uri.parse("market://details?id=com.tencent.mm");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}

			});
		}
	}
	
	private void sendToWechat(boolean friend)
	{
		// The screenshot is taken when the user picks a target and is sent with the tip string as
		// its text.
		WechatHelper.get(this).sendImageReq(getString(R.string.tfb_tips), FileUtils.takeScreenShot(this), friend);
	}
}
