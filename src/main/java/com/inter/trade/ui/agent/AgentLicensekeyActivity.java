/*
 * Screen for an agent's own license key: the key status, sale price, profit share and available
 * count. Users not logged in are sent to the login prompt and the screen closes. Otherwise the
 * views are bound once, and every onResume reloads the data with AgentLicenseKeyTask. The loaded
 * mLicenseData fills the views, controls whether sell and use are enabled, and is read later by
 * the history and share actions. onClick routes the title buttons, the bind/transfer/buy rows, the
 * use confirmation dialog and the share dialog.
 */
package com.inter.trade.ui.agent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.LicenseData;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.QQHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AgentLicenseKeyTask;
import com.inter.trade.logic.task.AgentLicenseUseTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.buylicensekey.BlkActivity;
import com.inter.trade.ui.buylicensekey.BlkBindActivity;
import com.inter.trade.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;

public class AgentLicensekeyActivity extends BaseUiActivity
{

	private LinearLayout mRlSwitch;

	private LinearLayout mRlBind;

	private LinearLayout mRlBuy;

	private TextView mTvKey;

	private TextView mTvTitle;

	private TipsLayout mTlLoading;

	/**
	 * Null until the first successful load; written only by the load callback.
	 */
	private LicenseData mLicenseData;

	private TextView mTvMoney;

	private TextView mTvFenRun;

	private TextView mTvNum;

	private Button mBtnBack;

	private TextView mTvUse;

	private TextView mTvSell;

	private TextView mTvNotice;

	private LinearLayout mLlGetLicenseContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_licensekey_manager);
		setStatusBarTint(this);
		// Finishing here skips initView; since finish is called in onCreate, onResume is not
		// reached either.
		if (!LoginHelper.sIsLogin)
		{
			PromptHelper.showLogin(this);
			finish();
		}
		else
		{
			initView();
		}
	}

	private void initView()
	{
		mBtnBack = (Button)findViewById(R.id.title_back_btn);
		mTvTitle = (TextView)findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		// The right title button opens the history screen through the title_right_btn case in
		// onClick.
		setRightVisible(this,"历史记录");
		mLlGetLicenseContainer = (LinearLayout)findViewById(R.id.ll_license_container);
		mTlLoading = (TipsLayout)findViewById(R.id.tl_loading);
		mRlSwitch = (LinearLayout)findViewById(R.id.rl_switch);
		mRlBind = (LinearLayout)findViewById(R.id.rl_bind);
		mRlBuy = (LinearLayout)findViewById(R.id.rl_buy);
		mRlSwitch.setOnClickListener(this);
		mRlBind.setOnClickListener(this);
		mRlBuy.setOnClickListener(this);
		mTvKey = (TextView)findViewById(R.id.tv_key);
		mTvMoney = (TextView)findViewById(R.id.tv_money);
		mTvFenRun = (TextView)findViewById(R.id.tv_fenrun);
		mTvNum = (TextView)findViewById(R.id.tv_num);
		mTvUse = (TextView)findViewById(R.id.tv_use);
		mTvSell = (TextView)findViewById(R.id.tv_sell);
		mTvUse.setOnClickListener(this);
		mTvSell.setOnClickListener(this);
		// Both stay disabled until loaded data reports a non-zero count.
		mTvSell.setEnabled(false);
		mTvUse.setEnabled(false);
		mTvNotice = (TextView)findViewById(R.id.tv_key_notice);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloading on every resume refreshes the data after returning from the buy, bind,
		// transfer or history screens.
		initData();
	}

	private void initData()
	{
		mTvTitle.setText("我的授权码");
		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

			@Override
			public void onTipLayoutClick(int btnId)
			{
				switch (btnId)
				{
					case R.id.layout_load_faile:
						mTlLoading.show(1);
						getLicenseKey();
						break;
				}
			}
		});
		getLicenseKey();
	}

	private void getLicenseKey()
	{
		// On success the loader is hidden, and a null result leaves the views as they were. On
		// failure the failure layout is shown, and tapping it retries.
		new AgentLicenseKeyTask(this,new OnRequestResultListener() {
			
			@Override
			public void onSuccess(Object obj,Class cla)
			{
				mTlLoading.hide();
				if (obj!=null)
				{
					mLicenseData = (LicenseData)obj;
					initViewData();
				}
				
			}
			
			@Override
			public void onFail(String errorReason)
			{
				mTlLoading.show(2);
			}
		}).execute();
	}

	/**
	* Fills the views from the loaded license data; selling and using are enabled only when licenses are available.
	*/
	private void initViewData()
	{
		if(mLicenseData!=null)
		{
			mTvMoney.setText(mLicenseData.getSaleprice() + "元");
			mTvFenRun.setText(mLicenseData.getSalelirun() + "元");
			mTvNum.setText(mLicenseData.getSalecount() + "个");
			String notice = getString(R.string.liscenkey_hint);
			notice += "6、销售可以获取（" + mLicenseData.getSalelirun() + "）元一个的分润";
			mTvNotice.setText(notice);
			// Compares the count as text: "3" enables both actions, while "" or "0" disables them.
			if(!TextUtils.isEmpty(mLicenseData.getSalecount())&&!mLicenseData.getSalecount().equals("0"))
			{
				mTvSell.setEnabled(true);
				mTvUse.setEnabled(true);
			}
			else
			{
				mTvSell.setEnabled(false);
				mTvUse.setEnabled(false);
			}
			// An empty key means not yet licensed. Otherwise using a key and getting one are
			// hidden and the key is shown.
			if (TextUtils.isEmpty(mLicenseData.getKey()))
			{
				mTvKey.setText("未授权");
			}
			else
			{
				mTvUse.setVisibility(View.GONE);
				mLlGetLicenseContainer.setVisibility(View.GONE);
				mTvKey.setText("（已授权" + mLicenseData.getKey() + "）");
			}
		}
		
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		// This activity is also the confirm dialog's click listener, which is why dialog_btn_sure
		// is handled here.
		switch (v.getId())
		{
			case R.id.title_back_btn:
				finishAnimationActivity();
				break;
			case R.id.title_right_btn:
				intent=new Intent(this,AgentLicenseKeyHistoryActivity.class);
				// Passes the available count, or null if no data has loaded yet.
				intent.putExtra("count",mLicenseData != null ? mLicenseData.getSalecount() : null); //出售的个数
				startAnimationActivity(intent);
				break;
			case R.id.rl_bind:
				intent = new Intent(this, BlkBindActivity.class);
				startAnimationActivity(intent);
				break;
			case R.id.rl_switch:
				intent = new Intent(this, AgentTransferLicensekeyActivity.class);
				startAnimationActivity(intent);
				break;
			case R.id.rl_buy:
				// Records a "buylicensekey" analytics event before opening the purchase screen.
				CountHelper.getInstance().countEvent(this,"buylicensekey");
				intent = new Intent(this, BlkActivity.class);
				startAnimationActivity(intent);
				break;
			case R.id.tv_use:
				PromptHelper.showTipDialog(this,"","确定要使用么？","确定","取消",this);
				break;
			case R.id.dialog_btn_sure:
				useLicenseKey();
				break;
			case R.id.tv_sell:
				share();
				break;
		}
	}

	/**
	* Uses a license key, then reopens this screen to show the new state.
	*/
	private void useLicenseKey()
	{
		new AgentLicenseUseTask(this, new ResponseStateListener() {
			
			@Override
			public void onSuccess(Object obj,Class cla)
			{
				// Restarts this screen rather than refreshing in place, so onCreate and onResume
				// load the new state.
				startAnimationActivity(new Intent(AgentLicensekeyActivity.this,AgentLicensekeyActivity.class));
				finish();
			}
		}).execute();
	}

	private void share()
	{
		// The order matters: position 0 is the WeChat friend, 1 is WeChat Moments, and any other
		// position is QQ.
		List<String> items = new ArrayList<String>();
		items.add("微信好友");
		items.add("微信朋友圈");
		items.add("QQ");
		PromptHelper.showSelectItemDialog(this,"分享到",items,true,new ISelectItemListener() {

			@Override
			public void onSelectItem(String value,int position)
			{
				if(position==0)
				{
					shareToWeChat(true);
				}
				else if(position==1)
				{
					shareToWeChat(false);
				}
				else
				{
					shareToQQ();
				}
			}
		});
	}

	private void shareToQQ()
	{
		// Runs off the main thread. mLicenseData is set here because sell is enabled only after
		// data has loaded.
		new Thread(new Runnable(){
			@Override
			public void run()
			{
				QQHelper.getInstance(AgentLicensekeyActivity.this).share(mLicenseData.getFurl(), mLicenseData.getTitle(), mLicenseData.getMessageimages(), mLicenseData.getMessagebody(), null);
			}
		}).start();
		
	}

	/**
	* @param isToWechat true to share to a WeChat friend, false to share to WeChat Moments
	*/
	private void shareToWeChat(final boolean isToWechat)
	{
		new Thread(new Runnable() {

			@Override
			public void run()
			{
				// isToWechat is passed last: true targets a friend, false targets Moments.
				WechatHelper.get(AgentLicensekeyActivity.this).sendwebpage(mLicenseData.getTitle(), mLicenseData.getMessagebody(), mLicenseData.getFurl(), mLicenseData.getMessageimages(), isToWechat);
			}
		}).start();
	}

}
