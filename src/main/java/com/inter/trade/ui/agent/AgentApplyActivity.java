/*
 * Collects a partner's mobile number, real name and ID number, checks them on the device, and
 * sends them as mobile, truename and idcard to ApiAgentInfo/applyPartner through AsyncLoadWork.
 * The submit button is the only click handled. On success a toast is shown, RESULT_OK goes back to
 * the caller and the screen closes; onFailure does nothing here, so the screen stays open with the
 * input kept.
 */
package com.inter.trade.ui.agent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;

/**
 * 开通合伙人并认证：填写合伙人的手机号、真实姓名和身份证号，提交开通申请（ApiAgentInfo/applyPartner）。
 * 开通成功后返回代理首页（RESULT_OK）。
 */
public class AgentApplyActivity extends BaseUiActivity {

	private EditText mEtMobile;
	private EditText mEtName;
	private EditText mEtIdcard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginHelper.detection(this);
		setContentView(R.layout.activity_agent_apply);
		setStatusBarTint(this);
		setTitle("开通合伙人");
		setBackVisible();
		mEtMobile = (EditText) findViewById(R.id.et_phone);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtIdcard = (EditText) findViewById(R.id.et_idcard);
		Button submit = (Button) findViewById(R.id.btn_submit);
		// The activity itself is the click listener; onClick filters by view id.
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_submit) {
			return;
		}
		// Input is trimmed, so leading or trailing spaces neither affect the checks nor reach the
		// server.
		String mobile = mEtMobile.getText().toString().trim();
		String name = mEtName.getText().toString().trim();
		String idcard = mEtIdcard.getText().toString().trim();
		if (!UserInfoCheckHelper.checkMobilePhone(mobile)) {
			PromptHelper.showToast(this, "请输入正确的手机号码");
			return;
		}
		if (StringUtils.isEmpty(name)) {
			PromptHelper.showToast(this, "请输入真实姓名");
			return;
		}
		// The ID check is on length only: 15 or 18 characters of any kind pass, while 17
		// characters are rejected.
		if (idcard.length() != 15 && idcard.length() != 18) {
			PromptHelper.showToast(this, "请输入正确的身份证号码");
			return;
		}
		CommonData data = new CommonData();
		data.putValue("mobile", mobile);
		data.putValue("truename", name);
		data.putValue("idcard", idcard);
		// The empty anonymous NetParser keeps the default parsing; the result object is ignored
		// and only success matters.
		new AsyncLoadWork<Object>(this, new NetParser() {
		}, data, new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object result, Bundle bundle) {
				PromptHelper.showToast(AgentApplyActivity.this, "合伙人开通成功");
				// The result code is set before finishing so the caller's onActivityResult
				// receives RESULT_OK.
				setResult(Activity.RESULT_OK);
				finishAnimationActivity();
			}

			@Override
			public void onFailure(String error) {
			}
		}).execute("ApiAgentInfo", "applyPartner");
	}
}
