/*
 * Lets the user pick a child agent and enter how many license keys to hand over, then sends that
 * allotment as a network request. Tapping the agent row opens ChildAgentActivity, and a result
 * with code 789 stores the chosen ChildAgentData and shows its agent number. A text watcher keeps
 * transNo between 0 and transMaxNo. transMaxNo starts from the static
 * AllotLicenseKeyFragment.totalKey and setData can replace it. The OK button runs checkInput
 * before the request goes out. On success the remaining key count goes to the DataListener, the
 * parent is flagged for refresh, and the input is cleared.
 */
package com.inter.trade.ui.allotlicensekey;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.ChildAgentData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.DataListener;
import com.inter.trade.logic.parser.AllotLicenseKeyToChildAgentParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseFragment;

/**
 * 分配授权码
 * 
 */
public class AllotLicenseKeyToChildAgentFragment extends BaseFragment implements View.OnClickListener {

	public final static String TYPE_STRING = "TYPE_STRING";

	private TextView tv_agent_no;// 代理商编码
	private EditText et_allot_no;
	private Button btn_ok;
	private LinearLayout ll_select_agent;

	private AsyncLoadWork<String> transferKeyTask;
	private AsyncLoadWork<String> asyncHotelListTask = null;
	
	/**
	 * transMaxNo is the most keys that may be allotted, transNo is the amount currently parsed
	 * from the input, and transSuccessNo only holds the sent amount while transferSuccess runs.
	 */
	private int transMaxNo = 0;
	private int transNo = 0;
	private int transSuccessNo = 0;
	
	private DataListener dataListener;
	private ChildAgentData mChildAgentData;//选择的对象

	public static AllotLicenseKeyToChildAgentFragment instance(String type) {
		AllotLicenseKeyToChildAgentFragment fragment = new AllotLicenseKeyToChildAgentFragment();
		Bundle argsBundle = new Bundle();
		argsBundle.putString(TYPE_STRING, type);
		fragment.setArguments(argsBundle);
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 输入框不自动弹出
		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LoginHelper.detection(getActivity());
		View view = inflater.inflate(R.layout.allot_licensekey_to_child_agent,container, false);
		initView(view);
		setBackVisibleForFragment();
		setMyRightVisible();
		return view;
	}
	
	private void initView(View view) {
		ll_select_agent = (LinearLayout) view.findViewById(R.id.ll_select_agent);
		tv_agent_no = (TextView) view.findViewById(R.id.tv_agent_no);
		et_allot_no = (EditText) view.findViewById(R.id.et_allot_no);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		ll_select_agent.setOnClickListener(this);
		
		// The bound is read once from the parent's static count here. A later setData call
		// overrides it but does not re-check a number already typed.
		transMaxNo = AllotLicenseKeyFragment.totalKey;
		transNo = 0;
		
		et_allot_no.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			// Example with transMaxNo 5: typing "12" parses to 12, which is clamped to 5. The text
			// is rewritten to "5", so this method runs again, parses 5 and stops because 5 is not
			// above the bound.
			public void afterTextChanged(Editable s)
			{
				String str = s.toString() + "";

				if ( TextUtils.isEmpty(str))
				{
					transNo = 0;
					return;
				}
				if ( transMaxNo == 0 ) {
					transNo = 0;
					// Clearing the text re-enters this watcher with empty text, which takes the
					// first branch and leaves transNo at 0.
					s.clear();
					return;
				}
				try
				{
					transNo = Integer.parseInt(str);
					if ( transNo > transMaxNo ) {
						transNo = transMaxNo;
						et_allot_no.setText(transNo+"");
					}
				}
				catch (NumberFormatException e)
				{
					// Non-numeric text, or a number beyond int range, lands here and leaves no
					// amount to allot.
					transNo = 0;
				}
			}
		});
		
	}

	/**
	 * Checks run in order and the first failing one shows its toast. With transMaxNo 10, an amount
	 * of 0 asks for input. The "exceeds" branch is only reached if setData lowered the bound after
	 * typing, e.g. 8 typed with a bound of 10, then setData(5).
	 */
	private boolean checkInput() {
		boolean fag = false;
		if ( mChildAgentData == null || mChildAgentData.agentid == null || mChildAgentData.agentno == null ) {
			PromptHelper.showToast(getActivity(), "请选择代理商");
		} 
		else if ( transMaxNo == 0 ) {
			PromptHelper.showToast(getActivity(), "没有授权码可以分配");
		} 
		else if ( transNo == 0 && transNo < transMaxNo ) {
			PromptHelper.showToast(getActivity(), "请输入分配数量");
		} 
		else if ( transNo > transMaxNo ) {
			PromptHelper.showToast(getActivity(), "分配数量超过可分配授权码个数");
		} 
		else {
			fag = true ;
		}
		return fag;
	}

	/**
	 * The title button belongs to the host activity's layout, so it is looked up there rather than
	 * in this fragment's view. It is skipped when the fragment is detached.
	 */
	private void setMyRightVisible() {
		if ( getActivity() != null ) {
			((Button)getActivity().findViewById(R.id.title_right_btn)).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Cancels any request still held in the task fields when the fragment goes away.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (asyncHotelListTask != null) {
			asyncHotelListTask.cancel(true);
		}
		if (transferKeyTask != null) {
			transferKeyTask.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_agent:
			selectChildAgent();
			break;
		case R.id.btn_ok:
			if ( checkInput() )
				AllotLicenseKeyToChildAgentTask();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Request code 3 and agent level "0" go to ChildAgentActivity, which passes the level on to
	 * its list fragment.
	 */
	private void selectChildAgent() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ChildAgentActivity.class);
		intent.putExtra("agentlvelid", "0");
		startActivityForResult(intent, 3);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without nested fragments the chosen agent comes back to this fragment itself.
		onMyActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Public so a host can forward results to it. Only resultCode 789 with data is accepted;
	 * requestCode is not checked, so any result carrying 789 replaces the selected agent.
	 */
	public void onMyActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择代理商
		if ( resultCode == 789 && data != null ) {
			mChildAgentData = (ChildAgentData)data.getSerializableExtra("ChildAgentData");
			if ( mChildAgentData != null ) 
				tv_agent_no.setText(mChildAgentData.agentno);
		}
	}
	
	/**
	 * 分配失败
	 */
	private void transferFailure() {
		PromptHelper.showOnlyBtnTipDialog(getActivity(), null,AppDataCache.getInstance(getActivity()).getMessage(), "我知道了", null);
	}

	// 请求返回success
	private void transferSuccess(Object object, Bundle bundle) {
		// The dialog text comes from AppDataCache rather than from the parsed response.
		String message = AppDataCache.getInstance(getActivity()).getMessage();
		PromptHelper.showOnlyBtnTipDialog(getActivity(), null,message, "我知道了", null);
		transSuccessNo = transNo;
		if ( dataListener != null ) {
			// Example: with totalKey 10 and 3 keys allotted, the listener gets 7. A negative
			// remainder skips both the refresh flag and the callback.
			int tmp = AllotLicenseKeyFragment.totalKey - transSuccessNo;
			if ( tmp >= 0 ) {
				AllotLicenseKeyFragment.isNeedUpdate = true;
				dataListener.onDataChanged(tmp);
			}
		}
		transSuccessNo = 0;
		transNo = 0;
		// Emptying the box re-runs the watcher, which also sets transNo to 0.
		et_allot_no.setText("");
	}

	/**
	 * Sends the child agent id and the amount as string values in a CommonData. The two strings
	 * passed to execute select the remote call. Success and failure are routed to transferSuccess
	 * and transferFailure.
	 */
	private void AllotLicenseKeyToChildAgentTask() {
		if ( mChildAgentData != null ) {
			AllotLicenseKeyToChildAgentParser netParser = new AllotLicenseKeyToChildAgentParser();
			CommonData requsetData = new CommonData();
			requsetData.putValue("childagentid", mChildAgentData.agentid + "");
			requsetData.putValue("num", transNo+"");
			transferKeyTask = new AsyncLoadWork<String>(getActivity(), netParser,
					requsetData, new AsyncLoadWork.AsyncLoadWorkListener() {
						@Override
						public void onSuccess(Object protocolDataList,
								Bundle bundle) {
							transferSuccess(protocolDataList, bundle);
						}
	
						@Override
						public void onFailure(String message) {
							transferFailure();
						}
					}, false, false, false, false, true);
			transferKeyTask.execute("ApiAgentCodeInfo", "PaycodeToChildAgent");
		}
	}
	
	/**
	 * Only the bound changes here; transNo keeps its value until the next edit or checkInput.
	 */
	public void setData(int tmp) {
		transMaxNo = tmp;
	}
	/**
	 * The listener receives the remaining key count after each successful allotment.
	 */
	public void setDataListener(DataListener listener) {
		dataListener = listener;
	}
}
