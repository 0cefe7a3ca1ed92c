/*
 * Converts a chosen number of the agent's tier license keys into shopping license keys through a
 * network request. The amount can be set with a seek bar or typed into a box, and each control
 * writes into the other. transNo is the single value both controls settle on, bounded by
 * transMaxNo. transMaxNo starts from AllotLicenseKeyFragment.totalKey and setData can update it.
 * After a successful conversion a dialog offers the history screen, and the DataListener receives
 * the remaining key count.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.AllotLicenseKeyData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.DataListener;
import com.inter.trade.logic.parser.AllotLicenseKeyTransferParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.AllotLicenseKeyAdapter;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;

/**
 * 档次授权码 转购物授权码
 * 
 */
public class AllotLicenseKeyTransferFragment extends BaseFragment implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

	public final static String TYPE_STRING = "TYPE_STRING";

	private TextView tv_total;// 档次授权码
	private EditText et_trans_no;// 转换个数
	private SeekBar sb_trans_no;
	private Button btn_transfer;
	private TextView tv_trans_record;

	private AsyncLoadWork<String> transferKeyTask;
	private AsyncLoadWork<String> asyncHotelListTask = null;
	
	/**
	 * transMaxNo is both the clamp for typed input and the seek bar maximum, so the two controls
	 * share one range.
	 */
	private int transMaxNo = 0;
	private int transNo = 0;
	private int transSuccessNo = 0;

	private int mStartIndex = 0;
	private int mTotalCount = 0;
	private int mLoadedCount = 0;
	private boolean isMore = false;
	private DataListener dataListener;
	

	public static AllotLicenseKeyTransferFragment instance(String type) {
		AllotLicenseKeyTransferFragment fragment = new AllotLicenseKeyTransferFragment();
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

	AllotLicenseKeyAdapter mAdapter;
	private MyListView mListView;
	private ArrayList<AllotLicenseKeyData> mList = new ArrayList<AllotLicenseKeyData>();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if ((mList.size() == position - 1)) {

		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LoginHelper.detection(getActivity());
		View view = inflater.inflate(R.layout.allot_licensekey_transfer_layout,container, false);
		initView(view);
		setBackVisibleForFragment();
		setMyRightVisible();
		return view;
	}
	
	private void initView(View view) {
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		et_trans_no = (EditText) view.findViewById(R.id.et_trans_no);
		sb_trans_no = (SeekBar) view.findViewById(R.id.sb_trans_no);
		btn_transfer = (Button) view.findViewById(R.id.btn_transfer);
		btn_transfer.setOnClickListener(this);
		tv_trans_record = (TextView) view.findViewById(R.id.tv_trans_record);
		
		// The seek bar range is set from the parent's static count before any listener is
		// attached, so these initial calls do not echo into the text box.
		transMaxNo = AllotLicenseKeyFragment.totalKey;
		transNo = 0;
		sb_trans_no.setMax(transMaxNo);
		sb_trans_no.setProgress(transNo);
		
		sb_trans_no.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			// Progress 0 empties the box instead of showing "0"; other values are written as text.
			// The text watcher then sets transNo and calls setProgress with the same value, which
			// does not change the bar, so the exchange ends there.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (progress == 0)
					et_trans_no.setText("");
				else if (progress > transMaxNo)
					et_trans_no.setText(transMaxNo+"");
				else
					et_trans_no.setText(progress+"");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
		});
		
		et_trans_no.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			// Example with transMaxNo 20: typing "35" clamps to 20 and rewrites the text, which
			// re-enters this method. It parses 20, puts the cursor after the two digits and moves
			// the bar to 20. Unparseable text, including numbers beyond int range, is replaced
			// with the maximum rather than zero.
			public void afterTextChanged(Editable s)
			{
				String str = s.toString() + "";
				if ( TextUtils.isEmpty(str))
				{
					transNo = 0;
					et_trans_no.setSelection(transNo);
					sb_trans_no.setProgress(transNo);
					return;
				}
				if ( transMaxNo == 0 ) {
					transNo = 0;
					s.clear();
					et_trans_no.setSelection(transNo);
					sb_trans_no.setProgress(transNo);
					return;
				}
				try
				{
					transNo = Integer.parseInt(str);
					if ( transNo > transMaxNo ) {
						transNo = transMaxNo;
						et_trans_no.setText(transNo+"");
					}
					// For input such as "0" or "000" the cursor goes after the whole typed string;
					// otherwise its position is the digit count of the parsed number.
					if ( transNo == 0 )
						et_trans_no.setSelection(str.length());
					else
						et_trans_no.setSelection((transNo+"").length());
					sb_trans_no.setProgress(transNo);
				}
				catch (NumberFormatException e)
				{
					transNo = transMaxNo;
					et_trans_no.setText(transNo+"");
				}
			}
		});
	}

	/**
	 * Same ordered checks as the child-agent allotment screen, without the agent check. The
	 * "exceeds" branch only fires if setData lowered the bound after a number was entered.
	 */
	private boolean checkInput() {
		boolean fag = false;
		if ( transMaxNo == 0 ) {
			PromptHelper.showToast(getActivity(), "没有授权码可以转换");
		} 
		else if ( transNo == 0 && transNo < transMaxNo ) {
			PromptHelper.showToast(getActivity(), "请输入或拖动选择转换数量");
		} 
		else if ( transNo > transMaxNo ) {
			PromptHelper.showToast(getActivity(), "转换数量超过可转换授权码个数");
		} 
		else {
			fag = true ;
		}
		return fag;
	}

	private void setMyRightVisible() {
		if ( getActivity() != null ) {
			((Button)getActivity().findViewById(R.id.title_right_btn)).setVisibility(View.VISIBLE);
		}
	}
	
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
		case R.id.btn_transfer:
			if ( checkInput() )
				AllotLicenseKeyTransferTask();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a fixed failure text; the message passed to onFailure is not used.
	 */
	private void transferFailure() {
		PromptHelper.showOnlyBtnTipDialog(getActivity(), null,"转换失败", "我知道了", null);
	}

	// 请求返回success
	private void transferSuccess() {
		transSuccessNo = transNo; 
		String message = AppDataCache.getInstance(getActivity()).getMessage();
		PromptHelper.showTipDialog(getActivity(), null, message, "查看历史", "继续转换",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Only the dialog's confirm button acts: it opens the record screen with
				// TYPE_STRING set to the int 1 under request code 1.
				case R.id.dialog_btn_sure:
					Intent intent = new Intent();
					intent.putExtra("TYPE_STRING", 1);
					intent.setClass(getActivity(),AllotLicenseKeyRecordActivity.class);
					startActivityForResult(intent, 1);
					break;
				default:
					break;
				}
			}
		});
		if ( dataListener != null ) {
			// Example: with totalKey 30 and 5 keys converted, the listener gets 25 and the parent
			// is flagged to refresh. A negative remainder is skipped.
			int tmp = AllotLicenseKeyFragment.totalKey - transSuccessNo;
			if ( tmp >= 0 ) {
				AllotLicenseKeyFragment.isNeedUpdate = true;
				dataListener.onDataChanged(tmp);
			}
		}
		transSuccessNo = 0;
	}

	/**
	 * The request carries only the amount as a string. The two strings passed to execute select
	 * the remote call.
	 */
	private void AllotLicenseKeyTransferTask() {
		AllotLicenseKeyTransferParser netParser = new AllotLicenseKeyTransferParser();
		CommonData requsetData = new CommonData();
		requsetData.putValue("num", transNo+"");
		transferKeyTask = new AsyncLoadWork<String>(getActivity(), netParser,
				requsetData, new AsyncLoadWork.AsyncLoadWorkListener() {
					@Override
					public void onSuccess(Object protocolDataList,
							Bundle bundle) {
						transferSuccess();
					}

					@Override
					public void onFailure(String message) {
						transferFailure();
					}
				}, false, false, false, false, true);
		transferKeyTask.execute("ApiAgentImpower ", "convertpayCodeToCard");
	}
	
	/**
	 * Touches the seek bar, so it must only be called after onCreateView has run initView; before
	 * that sb_trans_no is null.
	 */
	public void setData(int tmp) {
		transMaxNo = tmp;
		sb_trans_no.setMax(transMaxNo);
		sb_trans_no.setProgress(transNo);
	}
	public void setDataListener(DataListener listener) {
		dataListener = listener;
	}
}
