/*
 * Shows the share screen that follows a payment and sends the payment's share link to WeChat chat,
 * WeChat Moments or QQ. The url, title, msg and pic intent extras are read once in initView, and
 * the click handlers use those fields. Pressing btn_tell reveals the share targets. Each share
 * click also sends ACTION_TRENCH_PAY_SUCCESS. QQ share outcomes come back through the IUiListener
 * callbacks as toasts.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.inter.trade.R;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.QQHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.ui.base.BaseUiActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Implements IUiListener so it can pass itself as the QQ share listener.
 */
public class TrenchPaySuccessActivity extends BaseUiActivity implements IUiListener {
	private Button mBtnTell;
	private LinearLayout mLlWechat;
	private LinearLayout mLlWechatCircle;
	private LinearLayout mLlQQ;
	private String mTitle;
	private String mMsg;
	private String mUrl;
	private String mPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trench_pay_success);
		setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));
		initView();
	}

	private void initView() {
		setBackVisible();
		setTitle("备好红包");
		mLlWechat = (LinearLayout) findViewById(R.id.ll_wechat);
		mLlWechatCircle = (LinearLayout) findViewById(R.id.ll_wechat_circle);
		mLlQQ = (LinearLayout) findViewById(R.id.ll_qq);
		mLlWechat.setOnClickListener(this);
		mLlWechatCircle.setOnClickListener(this);
		mLlQQ.setOnClickListener(this);
		mBtnTell = (Button) findViewById(R.id.btn_tell);
		mBtnTell.setOnClickListener(this);
		
		mUrl = getIntent().getStringExtra("url");
		mTitle = getIntent().getStringExtra("title");
		mMsg = getIntent().getStringExtra("msg");
		mPic  =getIntent().getStringExtra("pic");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_wechat:
			// The flag goes straight to sendwebpage and picks the target: ll_wechat passes true
			// and ll_wechat_circle passes false.
			shareToWeChat(true);
			// The broadcast goes out as soon as the share is started, whatever its outcome.
			sendBroadcast(new Intent(BroadcastAction.ACTION_TRENCH_PAY_SUCCESS));
			break;
		case R.id.ll_wechat_circle:
			shareToWeChat(false);
			sendBroadcast(new Intent(BroadcastAction.ACTION_TRENCH_PAY_SUCCESS));
			break;
		case R.id.ll_qq:
			// The QQ share runs on a new thread, and the broadcast is sent from that thread after
			// share returns.
			new Thread(new Runnable() {

				@Override
				public void run() {
					QQHelper.getInstance(TrenchPaySuccessActivity.this).share(mUrl, mTitle, mPic, mMsg, TrenchPaySuccessActivity.this);
					sendBroadcast(new Intent(BroadcastAction.ACTION_TRENCH_PAY_SUCCESS));
				}
			}).start();
			break;
		case R.id.btn_tell:
			// A one-way switch: the button hides itself and shows the ll_bottom panel, and nothing
			// here shows the button again.
			findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
			mBtnTell.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void shareToWeChat(boolean isToWechat) {
		// The WeChat image is always this fixed drawable, decoded on each call, while the QQ share
		// gets mPic.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_trench_wechat_success);
		WechatHelper.get(this).sendwebpage(mTitle, mMsg, mUrl, bitmap,
				isToWechat);
	}

	/**
	 * Only the QQ share is given this activity as listener, so these three toasts report QQ
	 * outcomes only.
	 */
	@Override
	public void onCancel() {
		showToast("取消分享");
	}

	@Override
	public void onComplete(Object response) {
		showToast("分享成功");
	}

	@Override
	public void onError(UiError error) {
		showToast("分享失败，请重试");
	}
}
