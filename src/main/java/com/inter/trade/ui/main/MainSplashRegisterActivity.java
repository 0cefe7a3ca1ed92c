/*
 * Full-screen registration promotion: tapping the register text clears the cached login data and
 * opens the first registration step, while a touch that no child view consumes closes the screen.
 */
package com.inter.trade.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.check.CheckRegisterStep1Activity;
import com.inter.trade.util.ScreenUtil;

/**
 * 注册推广广告
 */

public class MainSplashRegisterActivity extends BaseUiActivity {
	private ImageView mIvMain;
	private TextView mTvRegister;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_splash_register);
		initView();
	}

	private void initView() {
        setStatusBarTint(this, getResources().getColor(R.color.common_black_transparent));
		mIvMain = (ImageView) findViewById(R.id.iv_main);
		mTvRegister = (TextView) findViewById(R.id.register);
		mTvRegister.setOnClickListener(this);
		
		// Width is the screen width minus 20 pixels and height is four ninths of the screen height
		// by integer division; e.g. 1080x1920 gives 1060x853, centred in the parent.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(this)-20,ScreenUtil.getScreenHeight(this)*4/9);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mIvMain.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			// 注册
			cleanNativeUserInfo();// 清除本地用户数据
			Intent intent = new Intent(MainSplashRegisterActivity.this, CheckRegisterStep1Activity.class);
			startActivity(intent);
			finishAnimationActivity();
			break;
		}
	}

	/**
	 * 清除本地用户数据
	 */
	private void cleanNativeUserInfo() {
		AppDataCache.getInstance(this).clearLoginData();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Only ACTION_DOWN closes the screen; the event is still passed on to the default handler.
		case MotionEvent.ACTION_DOWN:
			finishAnimationActivity();
			break;
		}
		return super.onTouchEvent(event);
	}
}
