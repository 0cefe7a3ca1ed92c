/*
 * Shows the login form, checks phone number and password locally, and runs LoginTask with them.
 * Before the request, the name and password are written to AppDataCache and the request token is
 * cleared. On success the "isLoadMain" argument decides between clearing the stack to open
 * MainActivity and just finishing the host activity. Register and forgot-password links start
 * their own activities, and onDestroy cancels any running login.
 */
package com.inter.trade.ui.checking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.AppConfig;
import com.inter.trade.logic.business.ActivityManager;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.task.LoginTask;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.check.CheckForgetPwdActivity;
import com.inter.trade.ui.check.CheckRegisterStep1Activity;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.util.StringUtils;

/**
 * 登录（需要登录的功能先打开这里）：手机号、登录密码，登录成功后按参数 "isLoadMain" 决定去向：
 * true（默认）关闭其它页面进入主界面，false 关闭本页回到原来的页面。
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

	private EditText mEtLoginName;
	private EditText mEtLoginPwd;
	private LoginTask mLoginTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		mEtLoginName = (EditText) view.findViewById(R.id.pay_name_edit);
		mEtLoginPwd = (EditText) view.findViewById(R.id.check_pwd_edit);
		Button login = (Button) view.findViewById(R.id.login);
		TextView register = (TextView) view.findViewById(R.id.register);
		TextView forget = (TextView) view.findViewById(R.id.forgetpwd);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		forget.setOnClickListener(this);

		// The last saved login name is prefilled, so a returning user only types the password.
		String lastName = AppDataCache.getInstance(getActivity()).getLoginname();
		if (!StringUtils.isEmpty(lastName)) {
			mEtLoginName.setText(lastName);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("登录");
		setBackVisible();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			login();
			break;
		case R.id.register:
			// Stored login data is cleared before registration starts, so the new account does not
			// carry over the previous user's name or password.
			AppDataCache.getInstance(getActivity()).clearLoginData();
			startActivity(new Intent(getActivity(), CheckRegisterStep1Activity.class));
			break;
		case R.id.forgetpwd:
			Intent pwdIntent = new Intent(getActivity(), CheckForgetPwdActivity.class);
			// Sets CLEAN_FLAG for the forgot-password screen; how that screen uses it is decided
			// there.
			pwdIntent.putExtra(AppConfig.CLEAN_FLAG, true);
			startActivity(pwdIntent);
			break;
		default:
			break;
		}
	}

	private void login() {
		// The phone number is trimmed but the password is not, so spaces typed in a password are
		// kept and then judged by checkPassword.
		String name = mEtLoginName.getText().toString().trim();
		String pwd = mEtLoginPwd.getText().toString();
		if (StringUtils.isEmpty(name)) {
			PromptHelper.showToast(getActivity(), "请输入手机号码");
			return;
		}
		if (!UserInfoCheckHelper.checkMobilePhone(name)) {
			PromptHelper.showToast(getActivity(), "手机号码不正确");
			return;
		}
		if (StringUtils.isEmpty(pwd)) {
			PromptHelper.showToast(getActivity(), "请输入登录密码");
			return;
		}
		// Same inclusive 6 to 20 length rule as the password change screen: 5 characters is
		// rejected.
		if (pwd.length() < 6 || pwd.length() > 20) {
			PromptHelper.showToast(getActivity(), "登录密码至少输入6-20位数");
			return;
		}
		if (!UserInfoCheckHelper.checkPassword(pwd)) {
			PromptHelper.showToast(getActivity(), "您输入的密码中存在非法字符");
			return;
		}
		// The cache is written before the request is sent, so even a failed login leaves this name
		// and password stored and the token empty.
		AppDataCache cache = AppDataCache.getInstance(getActivity());
		cache.setLoginname(name);
		cache.setLoginpwd(pwd);
		cache.setReqToken("");
		mLoginTask = new LoginTask(getActivity(), new OnRequestResultListener() {
			@Override
			public void onSuccess(Object obj, Class clazz) {
				// The callback can arrive after the fragment is detached; getActivity() is then
				// null, and leaving early avoids starting activities from nothing.
				if (getActivity() == null) {
					return;
				}
				Bundle args = getArguments();
				// Missing arguments or a missing key both mean true, so by default a successful
				// login opens MainActivity.
				boolean loadMain = args == null || args.getBoolean("isLoadMain", true);
				if (loadMain) {
					ActivityManager.getActivityManager().finishAllActivity();
					startActivity(new Intent(getActivity(), MainActivity.class));
				}
				// The host activity is finished in both cases; when loadMain is false this returns
				// the user to the screen that asked for login.
				getActivity().finish();
			}

			@Override
			public void onFail(String errorReason) {
				// An empty error reason shows no toast.
				if (getActivity() != null && !StringUtils.isEmpty(errorReason)) {
					PromptHelper.showToast(getActivity(), errorReason);
				}
			}
		}, name, pwd);
		mLoginTask.execute("");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The task is cancelled so its callbacks do not run after the fragment has gone.
		if (mLoginTask != null) {
			mLoginTask.cancel(true);
		}
	}
}
