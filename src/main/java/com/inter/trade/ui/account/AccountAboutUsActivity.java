/*
 * Shows the about screen: the app version, an official WeChat account name and the service phone
 * number from AppDataCache. Its rows open protocol pages, copy the account name or dial the
 * service line. onCreate binds views and registers click handling in initView before initData
 * writes texts into those views, so the order of the two calls matters. Every tap goes through
 * onClick, which records a CountHelper event for each row except the service-protocol row and the
 * back button.
 */
package com.inter.trade.ui.account;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.PhoneInfoUtil;

public class AccountAboutUsActivity extends BaseUiActivity {

	private Button mBtnBack;

	private TextView mTvTitle;

	private RelativeLayout mRlPhone;
	
	private RelativeLayout mRlService;

	private RelativeLayout mRlWalletProtocol;
	
	private RelativeLayout mRlAndroidOpener;
	
	private RelativeLayout mRlTfbWeixin;
	
	private TextView mTvVersion;
	
	private TextView mTvWeixin;

	private TextView mTvPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_about_us);
		setStatusBarTint(this);

		initView();

		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		// Passing this means the base activity serves as the click listener, so every view
		// registered here is dispatched through onClick below.
		mBtnBack.setOnClickListener(this);
		
		mRlPhone = (RelativeLayout) findViewById(R.id.phone_layout);
		mRlService = (RelativeLayout) findViewById(R.id.fuwu_protocol);
		mRlWalletProtocol = (RelativeLayout) findViewById(R.id.wallet_protocol);
		mRlAndroidOpener = (RelativeLayout) findViewById(R.id.about_android_opener);
		mRlTfbWeixin = (RelativeLayout) findViewById(R.id.about_tfb_weixin_rl);
		mTvVersion = (TextView) findViewById(R.id.versionTv);
		
		mRlPhone.setOnClickListener(this);
		mRlWalletProtocol.setOnClickListener(this);
		mRlService.setOnClickListener(this);
		mRlAndroidOpener.setOnClickListener(this);
		mRlTfbWeixin.setOnClickListener(this);
		
		mTvPhone = (TextView) findViewById(R.id.tv_phont);
		mTvWeixin = (TextView) findViewById(R.id.tv_weixin);
	}

	private void initData() {
		mTvTitle.setText(getString(R.string.about_title));
		
		mTvVersion.setText("版本号：" + PhoneInfoUtil.getVersionName(this));
		mTvWeixin.setText(getString(R.string.about_tfb_weixin) + "：demowallet");

		// The number is read from AppDataCache here, again for the confirm dialog text, and again
		// when dialing; it is not kept in a field.
		mTvPhone.setText("服务电话：" + AppDataCache.getInstance(this).getServerNumber());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fuwu_protocol :
				// showProtocol forwards 1, 2 or 4 as the "protocol" extra; the service-protocol
				// row records no CountHelper event.
				showProtocol(1);
				break;
			case R.id.wallet_protocol :
				CountHelper.getInstance().countEvent(this, "aboutus_server");
				showProtocol(2);
				break;
			case R.id.about_android_opener:
				CountHelper.getInstance().countEvent(this, "aboutus_tfb");
				showProtocol(4);
				break;
			case R.id.about_tfb_weixin_rl:
				CountHelper.getInstance().countEvent(this, "aboutus_wechat");
				PromptHelper.showOnlyBtnTipDialog(this, "", "复制官方微信号:demowallet", "确认", new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Copying happens only when the dialog's single button is tapped, and it
						// copies the same literal shown in initData.
						ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);  
						cm.setText("demowallet");
					}});
				break;
			case R.id.phone_layout :
				CountHelper.getInstance().countEvent(this, "aboutus_phone");
				PromptHelper.showTipDialog(this, "", "确定拨打" + AppDataCache.getInstance(this).getServerNumber() + "？", "确定", "取消",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Only a tap on dialog_btn_sure dials; any other view id reaching
								// this listener is ignored.
								switch (v.getId()) {
									case R.id.dialog_btn_sure :
										try {
											Intent intent = new Intent();
											// ACTION_CALL dials directly and needs the CALL_PHONE
											// permission. Without it, a SecurityException reaches
											// the first catch and shows the permission toast.
											intent.setAction(Intent.ACTION_CALL);
											intent.setData(Uri.parse("tel:" + AppDataCache.getInstance(AccountAboutUsActivity.this).getServerNumber()));
											startAnimationActivity(intent);
										} catch(SecurityException e) {
											PromptHelper.showToast(AccountAboutUsActivity.this, "拨号失败，请检查相关权限", true);
										} catch (Exception e) {
											PromptHelper.showToast(AccountAboutUsActivity.this, "拨号失败", true);
										}
										break;
									default :
										break;
								}
							}
						});
				break;
			case R.id.title_back_btn :
				finishAnimationActivity();
				break;
			default :
				break;
		}

	}

	/**
	 * Starts AccountProtocolListActivity with the type as an int extra, using plain startActivity
	 * rather than the animated start used for dialing.
	 */
	private void showProtocol(int protocolType) {
		Intent it = new Intent(this, AccountProtocolListActivity.class);
		it.putExtra("protocol", protocolType);
		startActivity(it);
	}
	
}
