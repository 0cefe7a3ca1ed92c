/*
 * Account settings screen with a login/logout button and three rows for the password, the
 * password-safety setting and the safeguard page. Every tap first checks LoginHelper.sIsLogin:
 * while logged out, any control opens the login screen, and only a logged-in user reaches the row
 * targets or the logout dialog. The password and safeguard rows both open FunctionActivity and
 * differ only in the INDEX_KEY extra (102 and 112). Confirming logout clears the static flag, the
 * cached login data and the stored REQ_TOKEN. It then opens the account-change screen and finishes
 * with result code 100.
 */
package com.inter.trade.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.PreferenceConfig;
import com.inter.trade.data.preference.PreferenceHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.base.FunctionActivity;
import com.inter.trade.ui.checking.PwdSafetySettingActivity;
import com.inter.trade.ui.checking.SafetyAccountChangeActivity;
import com.inter.trade.ui.checking.SafetyLoginActivity;
import com.inter.trade.view.dialog.TipDialog;

public class SettingActivity extends BaseUiActivity {
	// 登录
	private Button mBtnLogin;
	
	private RelativeLayout mRlPwd;
	private RelativeLayout mRlPwdsafety;
	private RelativeLayout mRlSafeguard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_setting);
		initView();
		setBackVisible();
		setTitle(getString(R.string.account_setting));
		setStatusBarTint(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume because the login screen opened by showLogin can change
		// sIsLogin while this activity is paused.
		mBtnLogin.setText(LoginHelper.sIsLogin ? "注销" : "登录");
	}
	
	/** 初始化控件 */
    private void initView(){
    	mBtnLogin = (Button) findViewById(R.id.btn_login);
    	mRlPwd = (RelativeLayout) findViewById(R.id.pwd_layout);
    	mRlPwdsafety = (RelativeLayout) findViewById(R.id.pwdsafety_layout);
    	mRlSafeguard = (RelativeLayout) findViewById(R.id.safeguard_layout);
    	
	    // The label reflects the login state when the screen is built and again on resume; logout
	    // in showCancel updates it by hand.
	    if(LoginHelper.sIsLogin){
	    	mBtnLogin.setText("注销");
	    }else{
	    	mBtnLogin.setText("登录");
	    }
	    
	    mBtnLogin.setOnClickListener(this);
	    mRlPwd.setOnClickListener(this);
	    mRlPwdsafety.setOnClickListener(this);
	    mRlSafeguard.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
    	// The login check comes before the switch, so while logged out the login button and all
    	// three rows behave the same way.
    	if (!LoginHelper.sIsLogin) {
    		showLogin();
		}else{
			switch (v.getId()) {
			case R.id.pwd_layout: /**去修改密码**/
				showPwd();
				break;
			case R.id.pwdsafety_layout: /**去修改密保**/
				showPwdSafety();
				break;
			case R.id.safeguard_layout: /**去我的保障**/
				showMysafeguard();
				break;
			case R.id.btn_login: /**注销**/
				// This case is reached only while logged in, so it opens the logout confirmation.
				if (!LoginHelper.sIsLogin) {
					showLogin();
				}else{
					showCancel();
				}
				break;
			default:
				break;
			}
		}
    }

	private void showMysafeguard() {
		Intent intent = new Intent();
		intent.setClass(SettingActivity.this, FunctionActivity.class);
		intent.putExtra("INDEX_KEY", 112);
		startActivity(intent);
	}

	private void showCancel() {
    	// The listener acts only on the dialog's confirm button id; any other click in the dialog
    	// falls to default and does nothing.
    	TipDialog mTipDialog = new TipDialog(SettingActivity.this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_btn_sure:
		   			 // Login state is cleared in memory, in the cache and in preferences before
		   			 // the next screen starts, so that screen sees a logged-out app.
		   			 LoginHelper.sIsLogin = false;
		   			 AppDataCache.getInstance(SettingActivity.this).clearLoginData();
		   			 // The label is set by hand here because the activity finishes right after and
		   			 // does not pass through onResume again.
		   			 mBtnLogin.setText("登录");
		   			 PreferenceHelper.instance(SettingActivity.this).putString(PreferenceConfig.REQ_TOKEN, "");
		   			 Intent intent = new Intent(SettingActivity.this, SafetyAccountChangeActivity.class);
		   			 startActivity(intent);
		   			 // Result code 100 goes to the caller if it started this screen for a result.
		   			 setResult(100);
		   			 finish();
					break;
				default:
					break;
				}
			}
		});
		mTipDialog.setMessage("确认注销当前账户?");
		mTipDialog.show();
	}
    
    private void showLogin() {
		Intent intent = new Intent();
		intent.setClass(SettingActivity.this, SafetyLoginActivity.class);
		intent.putExtra("isLoadMain", false);
		startActivity(intent);
	}

	private void showPwd() {
		Intent intent = new Intent();
		intent.setClass(SettingActivity.this, FunctionActivity.class);
		// FunctionActivity is told which page to show by INDEX_KEY: 102 here, 112 in
		// showMysafeguard.
		intent.putExtra("INDEX_KEY", 102);
		startActivity(intent);
	}
	
	private void showPwdSafety() {
		Intent intent = new Intent();
		intent.setClass(SettingActivity.this, PwdSafetySettingActivity.class);
		startActivity(intent);
	}

}
