/*
 * Changes the login or payment password after checking the input locally. onCreate reads the type
 * from the "index" extra. The modify button runs checkInput, and modify is called only when every
 * check passes. modify sends the old password, the new password and the type to the server. On
 * success a changed login password clears the stored password and the login state and sends the
 * user back to login; a payment change just closes the screen.
 */
package com.inter.trade.ui.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.business.ActivityManager;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.parser.AuthorPwdModifyParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;

/**
 * 修改密码：输入原密码和两次新密码（6-20位），提交 ApiAuthorInfoV2/authorPwdModify
 * （auoldpwd, aunewpwd, aumoditype = extra "index"：2 登录密码，1 支付密码）。
 * 登录密码修改成功后需用新密码重新登录；支付密码修改成功后返回。
 */
public class CheckPwdUpdateActivity extends BaseUiActivity {

	/**
	 * The only type handled specially; every other "index" value, e.g. 1, gets the payment title
	 * and skips the forced re-login.
	 */
	private static final int TYPE_LOGIN = 2;

	private EditText mEtOldPwd;
	private EditText mEtNewPwd;
	private EditText mEtConfirmPwd;
	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginHelper.detection(this);
		setContentView(R.layout.activity_check_pwd_update);
		setStatusBarTint(this);
		// A missing "index" extra defaults to the login password.
		mType = getIntent().getIntExtra("index", TYPE_LOGIN);
		setTitle(mType == TYPE_LOGIN ? "修改登录密码" : "修改支付密码");
		setBackVisible();
		mEtOldPwd = (EditText) findViewById(R.id.current_pwd_edit);
		mEtNewPwd = (EditText) findViewById(R.id.new_pwd_edit);
		mEtConfirmPwd = (EditText) findViewById(R.id.confirm_pwd_edit);
		Button modify = (Button) findViewById(R.id.modify_btn);
		modify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The && short-circuits, so a failed check shows its toast and no request is sent.
		if (v.getId() == R.id.modify_btn && checkInput()) {
			modify();
		}
	}

	/**
	 * Checks run in order and stop at the first failure, so each attempt shows only one toast. The
	 * old password is checked only for being empty. The length and character checks apply to the
	 * new password only.
	 */
	private boolean checkInput() {
		String oldPwd = mEtOldPwd.getText().toString();
		String newPwd = mEtNewPwd.getText().toString();
		String confirm = mEtConfirmPwd.getText().toString();
		if (StringUtils.isEmpty(oldPwd)) {
			PromptHelper.showToast(this, "请输入原密码");
			return false;
		}
		if (StringUtils.isEmpty(newPwd)) {
			PromptHelper.showToast(this, "请输入新密码");
			return false;
		}
		// Length bounds are inclusive: 5 characters fails, 6 and 20 pass, 21 fails.
		if (newPwd.length() < 6 || newPwd.length() > 20) {
			PromptHelper.showToast(this, "新密码至少输入6-20位数");
			return false;
		}
		if (!UserInfoCheckHelper.checkPassword(newPwd)) {
			PromptHelper.showToast(this, "您输入的密码中存在非法字符");
			return false;
		}
		if (!newPwd.equals(confirm)) {
			PromptHelper.showToast(this, "两次输入密码不一致");
			return false;
		}
		// Compared last, after the confirmation match, so this toast only appears once both new
		// fields agree.
		if (newPwd.equals(oldPwd)) {
			PromptHelper.showToast(this, "新密码不能与原密码相同");
			return false;
		}
		return true;
	}

	private void modify() {
		CommonData data = new CommonData();
		data.putValue("auoldpwd", mEtOldPwd.getText().toString());
		data.putValue("aunewpwd", mEtNewPwd.getText().toString());
		// The type is sent as its decimal string, e.g. "2" for the login password.
		data.putValue("aumoditype", String.valueOf(mType));
		new AsyncLoadWork<Object>(this, new AuthorPwdModifyParser(), data, new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object result, Bundle bundle) {
				PromptHelper.showToast(CheckPwdUpdateActivity.this, "密码修改成功");
				if (mType == TYPE_LOGIN) {
					// 登录密码已变，用新密码重新登录
					LoginHelper.sIsLogin = false;
					AppDataCache.getInstance(CheckPwdUpdateActivity.this).setLoginpwd("");
					// The stack is cleared before CheckLoginActivity starts, so the user cannot go
					// back to screens opened under the old password.
					ActivityManager.getActivityManager().finishAllActivity();
					startActivity(new Intent(CheckPwdUpdateActivity.this, CheckLoginActivity.class));
				}
				finishAnimationActivity();
			}

			@Override
			public void onFailure(String error) {
			}
		}).execute("ApiAuthorInfoV2", "authorPwdModify");
	}
}
