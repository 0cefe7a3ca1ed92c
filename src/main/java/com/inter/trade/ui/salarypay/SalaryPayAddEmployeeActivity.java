/*
 * Form for naming an assistant by phone number. On open, GetFinancialTask fetches the currently
 * bound contact to fill the account field. Typing an 11-character number triggers a name lookup
 * with GetEmployerInfoTask. Submitting validates the number and runs BindFinancialTask. onSuccess
 * tells the three results apart by class, and a String result marks the binding in AppDataCache
 * and closes the screen, opening SalaryPayListActivity first when isNormal is set.
 */
package com.inter.trade.ui.salarypay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.EmployerData;
import com.inter.trade.data.enitity.FinancialStuffData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.BindFinancialTask;
import com.inter.trade.logic.task.GetEmployerInfoTask;
import com.inter.trade.logic.task.GetFinancialTask;
import com.inter.trade.ui.base.BaseUiActivity;

public class SalaryPayAddEmployeeActivity extends BaseUiActivity implements TextWatcher,ResponseStateListener{

	private EditText etAccount;
	private EditText etName;
	private Button btnCommit;
	private Button mBtnBack;
	private TextView mTvTitle;
	private RelativeLayout mRlTitleContainer;
	/**
	 * The true default is always replaced in initData, where a missing extra gives false.
	 */
	private boolean isNormal = true ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_pay_add_employee);
		setStatusBarTint(SalaryPayAddEmployeeActivity.this,getResources().getColor(R.color.salary_pay_head_color));
		 initView();
		 initData();
	}
	
	private void initView(){
		mRlTitleContainer = (RelativeLayout) findViewById(R.id.title_layout);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack  = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		etAccount = (EditText) findViewById(R.id.et_account);
		btnCommit = (Button) findViewById(R.id.btn_finish);
		etName = (EditText) findViewById(R.id.et_name);
		btnCommit.setOnClickListener(this);
		etAccount.addTextChangedListener(this);
		
	}
	private void initData(){
		mTvTitle.setText("指定助理");
		mRlTitleContainer.setBackgroundColor(getResources().getColor(R.color.salary_pay_head_color));
		isNormal=getIntent().getBooleanExtra("isNormal",false);
		GetFinancialTask task = new GetFinancialTask(this, this);
		// The query takes a single empty-string argument.
		task.execute(new String[]{""});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.btn_finish:
			//参数 ： 财务人员电话
			if(checkInput()){
				// The trimmed text is sent, while checkInput validated the untrimmed text.
				String cwmobile = (etAccount.getText()+"").trim();
				BindFinancialTask task = new BindFinancialTask(this, this);
				task.execute(cwmobile);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Returns true only when the field is non-empty and passes checkMobilePhone. Otherwise it
	 * shows a toast naming the problem and returns false.
	 */
	private boolean checkInput(){
		boolean checkRet = false;
		if(TextUtils.isEmpty(etAccount.getText())){
			PromptHelper.showToast(this, "请输入助理人员通付宝账号");
		}else if(!UserInfoCheckHelper.checkMobilePhone(etAccount.getText()+"")){
			PromptHelper.showToast(this, "请输入正确的手机号码");
		}else{
			checkRet = true;
		}
		return checkRet;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires each time the text length becomes exactly 11, including when onSuccess fills the
		// field with an 11-character number, so the prefill also triggers a lookup. Lengths of 10
		// or 12 do nothing.
		if(s.length()==11)
		{
			GetEmployerInfoTask infoTask = new GetEmployerInfoTask(this, this);
			infoTask.execute(s+"");
		}
	}


	@Override
	public void afterTextChanged(Editable s) {
		
	}


	@Override
	public void onSuccess(Object object, Class clazz) {
		if (EmployerData.class.equals(clazz)) {
			EmployerData stuff = (EmployerData) object;
			if(stuff != null){
				// A null name is replaced with placeholder text before being shown.
				if(stuff.name==null){
					stuff.name = "未登记";
				}
				etName.setText(stuff.name);
			}
		}else if(String.class.equals(clazz)){
			if(isNormal){
				// The list screen is started before this one finishes, so it is what the user
				// returns to.
				startAnimationActivity(new Intent(this, SalaryPayListActivity.class));
				finishAnimationActivity();
			}else{
				finishAnimationActivity();
			}
			// Still runs after finishAnimationActivity, since finishing does not end this method.
			AppDataCache.getInstance(this).setFinacialBind("1");
		}else if(FinancialStuffData.class.equals(clazz)){
			FinancialStuffData financial = (FinancialStuffData) object ;
			// setText fires onTextChanged, so an 11-character number also looks up the name.
			etAccount.setText(financial.cwmobile);
		}
	}

}
