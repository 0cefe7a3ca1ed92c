/*
 * Lets the user pick how many authorization keys to convert and sends that count as a network
 * request. A seek bar and a numeric text field stay in sync through their listeners, and both
 * write the shared selection transNo. The upper limit comes from AlkFragment.totalKey when the
 * view is built, and setData can replace it later. On click, checkInput validates the choice and
 * AllotLicenseKeyTransferTask runs an AsyncLoadWork. Success shows a dialog and reports the
 * remaining count to the registered DataListener, and failure shows a tip dialog.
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
import android.widget.SeekBar;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.DataListener;
import com.inter.trade.logic.parser.AllotLicenseKeyTransferParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseFragment;

/**
 * Tip 授权码转换【划入余额】
 *
 */
public class AlkTransferFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Bundle key under which instance stores the type argument.
	 */
	public static final String TYPE_STRING = "TYPE_STRING";
	
	private AsyncLoadWork<String> asyncHotelListTask = null;
	private AsyncLoadWork<String> transferKeyTask;

	private EditText et_trans_no;
	private SeekBar sb_trans_no;
	private Button btn_transfer;

	/**
	 * Upper bound for both inputs; 0 means nothing can be converted.
	 */
	private int transMaxNo = 0;
	/**
	 * Current selection shared by the seek bar and the text field, where 0 means nothing chosen.
	 */
	private int transNo = 0;
	/**
	 * Holds transNo only while transferSuccess runs, and is reset to 0 at its end.
	 */
	private int transSuccessNo = 0;

	private DataListener dataListener;

	public static AlkTransferFragment instance(String type) {
		AlkTransferFragment fragment = new AlkTransferFragment();
		Bundle argsBundle = new Bundle();
		argsBundle.putString(TYPE_STRING, type);
		fragment.setArguments(argsBundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LoginHelper.detection(getActivity());

		View view = inflater.inflate(R.layout.fragment_alk_transfer, container,
				false);
		initView(view);

		setBackVisibleForFragment();
		setMyRightVisible();
		return view;
	}

	/**
	 * 初始化按钮
	 */
	private void initView(View view) {
		et_trans_no = (EditText) view.findViewById(R.id.et_trans_no);
		sb_trans_no = (SeekBar) view.findViewById(R.id.sb_trans_no);
		btn_transfer = (Button) view.findViewById(R.id.btn_transfer);

		btn_transfer.setOnClickListener(this);

		// 计算可用授权码数量
		transMaxNo = AlkFragment.totalKey;
		// Each time the view is built, the selection restarts at 0 within the range 0..transMaxNo.
		transNo = 0;
		sb_trans_no.setMax(transMaxNo);
		sb_trans_no.setProgress(transNo);
		sb_trans_no
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress 0 clears the text instead of showing "0", so the text watcher
						// takes its empty branch and sets transNo back to 0.
						if (progress == 0) {
							et_trans_no.setText("");
						} else if (progress > transMaxNo) {
							et_trans_no.setText(transMaxNo + "");
						} else {
							et_trans_no.setText(progress + "");
						}
					}
				});

		et_trans_no.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Every setText or clear below re-enters this watcher, which then normalizes again.
			// For example, with a maximum of 5, typing "8" parses to 8, is clamped to 5 and
			// written back as "5", and that second pass moves the cursor and sets progress to 5.
			public void afterTextChanged(Editable s) {
				String str = s.toString() + "";
				if(TextUtils.isEmpty(str)){
					transNo = 0;
					et_trans_no.setSelection(0);
					sb_trans_no.setProgress(transNo);
				}else{
					if (transMaxNo == 0) {
						transNo = 0;
						// With no keys available, any typed text is wiped, and the clear re-enters
						// the watcher with an empty string.
						s.clear();
						et_trans_no.setSelection(0);
						sb_trans_no.setProgress(transNo);
					}else{
						try{
							transNo = Integer.parseInt(str);
							if (transNo > transMaxNo) {
								transNo = transMaxNo;
								et_trans_no.setText(transNo + "");
							}
							// A zero such as "00" leaves the cursor at the end of the typed text.
							// Otherwise the cursor goes after as many characters as the parsed
							// number has digits.
							if (transNo == 0) {
								et_trans_no.setSelection(str.length());
							} else {
								et_trans_no.setSelection((transNo + "").length());
							}
							sb_trans_no.setProgress(transNo);
						}catch(NumberFormatException e){
							// Text that does not parse as an int, such as a number too large for
							// int, is replaced with the maximum.
							transNo = transMaxNo;
							et_trans_no.setText(transNo + "");
						}
					}
				}
			}
		});
	}

	/**
	 * 校验输入
	 * 
	 * @return
	 */
	private boolean checkInput() {
		// Shows a toast for the first rule that fails. It returns true only when keys exist, the
		// selection is nonzero and the selection does not exceed transMaxNo.
		boolean flag = false;
		if (transMaxNo == 0) {
			PromptHelper.showToast(getActivity(), "没有授权码可以转换");
		} else {
			if (transNo == 0 && transNo < transMaxNo) {
				PromptHelper.showToast(getActivity(), "请输入或拖动选择转换数量");
			} else {
				if (transNo > transMaxNo) {
					PromptHelper.showToast(getActivity(), "转换数量超过可转换授权码个数");
				} else {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 设置头部右边的按钮
	 */
	private void setMyRightVisible() {
		// The title button belongs to the host activity's layout, so this is skipped while the
		// fragment has no activity.
		if (getActivity() != null) {
			Button rightBtn = (Button) getActivity().findViewById(
					R.id.title_right_btn);
			rightBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a request still in flight so its callbacks do not run after the fragment is
		// gone.
		if (transferKeyTask != null) {
			transferKeyTask.cancel(true);
		}
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_transfer:
			if (checkInput()) {
				AllotLicenseKeyTransferTask();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 转换失败
	 */
	private void transferFailure() {
		PromptHelper.showOnlyBtnTipDialog(getActivity(), null, "转换失败",
				"我知道了", null);
	}

	/**
	 * 转换成功
	 */
	private void transferSuccess() {
		transSuccessNo = transNo;
		// The dialog text is read from AppDataCache, not from the response.
		String message = AppDataCache.getInstance(getActivity()).getMessage();
		PromptHelper.showTipDialog(getActivity(), null, message, "查看历史",
				"继续转换", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						// Only the confirm button opens the record screen, with request code 1.
						case R.id.dialog_btn_sure:
							Intent intent = new Intent(getActivity(),
									AlkRecordActivity.class);
							startActivityForResult(intent, 1);
							break;
						default:
							break;
						}
					}
				});

		if (dataListener != null) {
			// For example, 10 keys with 3 converted gives 7. That value is sent to the listener
			// and AlkFragment is flagged to refresh, while a negative result is ignored.
			int totalKey = AlkFragment.totalKey - transSuccessNo;
			if (totalKey >= 0) {
				AlkFragment.isNeedUpdate = true;
				dataListener.onDataChanged(totalKey);
			}
		}
		transSuccessNo = 0;
	}

	/**
	 * 请求转换网络
	 */
	private void AllotLicenseKeyTransferTask() {
		AllotLicenseKeyTransferParser netParser = new AllotLicenseKeyTransferParser();

		CommonData requsetData = new CommonData();
		// The chosen count travels as a string under the key "num".
		requsetData.putValue("num", transNo + "");

		transferKeyTask = new AsyncLoadWork<String>(getActivity(), netParser,
				requsetData, new AsyncLoadWork.AsyncLoadWorkListener() {

					@Override
					public void onSuccess(Object protocolDataList, Bundle bundle) {
						transferSuccess();
					}

					@Override
					public void onFailure(String message) {
						transferFailure();
					}
				}, false, false, false, false, true);

		// The two strings name the API module and method to call.
		transferKeyTask.execute(new String[] { "ApiAgentImpower ",
				"convertpayCodeToCard" });
	}

	/**
	 * 设置可划入的余额
	 * 
	 * @param totalKey
	 */
	public void setData(int totalKey) {
		// sb_trans_no must already exist, so this may only be called after onCreateView. The
		// SeekBar keeps progress within the new max, but transNo and the text are not changed
		// here.
		transMaxNo = totalKey;
		sb_trans_no.setMax(transMaxNo);
		sb_trans_no.setProgress(transNo);
	}

	/**
	 * 这是监听信息回调 设置TotalKey
	 * 
	 * @param dataListener
	 */
	public void setDataListener(DataListener dataListener) {
		this.dataListener = dataListener;
	}
}
