/*
 * Lets the user choose boarding passengers from the saved list, add a new one or delete one.
 * initData starts PassengerListTask, and its result reaches onSuccess, which ticks entries that
 * match the static AtMainActivity.sSelectPassengerList and builds the adapter. The add form is a
 * fragment in a panel that showAddPage swaps with the list. Saving validates the form, sends
 * AddPassengerTask and, on success, closes the panel and reloads. Deleting, reached through the
 * adapter callback, asks for confirmation, calls deletePassenger and reloads.
 */
package com.inter.trade.ui.airticket;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.PassengerData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.IAdapterClickListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.parser.ApiAirticketDeletePeopleParser;
import com.inter.trade.logic.task.AddPassengerTask;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.PassengerListTask;
import com.inter.trade.ui.adapter.PassengerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 选择登机人：常用乘机人列表（可多选、可删除），“新增乘机人”打开填写页（AtSelectPassengerAddPageFragment），
 * 保存后列表重新读取。确认后所选的人放在 AtMainActivity.sSelectPassengerList，返回 RESULT_OK。
 */
public class AtSelectPassengerActivity extends BaseUiActivity implements ResponseStateListener,
		IAdapterClickListener {

	private Button mBtnBack;
	private Button mBtnSend;
	private TextView mTvTitle;
	private Button mBtnChoose;
	private ListView mLvPassenger;
	private LinearLayout mLlList;
	private LinearLayout mLlAdd;
	private Button mBtnSave;

	private PassengerAdapter mPassengerAdapter;
	private PassengerListTask mPassengerListTask;
	/**
	 * Holds the last loaded list. onIAdapterClick indexes into it, so its positions must match the
	 * adapter's.
	 */
	private ArrayList<PassengerData> mDataList;
	private AtSelectPassengerAddPageFragment mAddFragment;
	/**
	 * Set in onDestroy so that the add task's callback, which can arrive later, leaves the views
	 * of a destroyed screen alone.
	 */
	private boolean mDestroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_select_passenger);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		mBtnSend = (Button) findViewById(R.id.title_right_btn);
		mBtnSend.setVisibility(View.VISIBLE);
		mBtnSend.setOnClickListener(this);
		mBtnSend.setText("确认");
		mBtnChoose = (Button) findViewById(R.id.btn_choose);
		mBtnChoose.setOnClickListener(this);
		Drawable addImg = getResources().getDrawable(R.drawable.common_ic_add_blue);
		// setCompoundDrawables draws a drawable only within bounds already set, so the icon is
		// sized to 20dp square first.
		addImg.setBounds(0, 0, ScreenUtil.dip2px(this, 20), ScreenUtil.dip2px(this, 20));
		mBtnChoose.setCompoundDrawables(addImg, null, null, null);

		mLlList = (LinearLayout) findViewById(R.id.ll_passenger_list);
		mLvPassenger = (ListView) findViewById(R.id.lv_passenger);
		mLlAdd = (LinearLayout) findViewById(R.id.ll_passenger_add);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(this);
	}

	private void initData() {
		mTvTitle.setText("选择登机人");
		mPassengerListTask = new PassengerListTask(this, this);
		// Each call starts a new list task and replaces the field, so onDestroy cancels only the
		// latest one.
		mPassengerListTask.execute("1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			// While the add panel is open, Back closes it and returns to the list. The screen is
			// left only from the list view.
			if (mLlAdd.getVisibility() == View.VISIBLE) {
				showAddPage(false);
			} else {
				super.finishAnimationActivity();
			}
			break;
		case R.id.title_right_btn:
			// Confirm does nothing before the first list arrives, because the adapter is created
			// in onSuccess.
			if (mPassengerAdapter != null) {
				ArrayList<PassengerData> selectedList = mPassengerAdapter.getSelectedList();
				if (selectedList.size() == 0) {
					PromptHelper.showToast(this, "亲,请您选中至少一个登机人!");
				} else {
					// The selection travels back through this static field; the result intent is
					// empty.
					AtMainActivity.sSelectPassengerList = selectedList;
					setResult(RESULT_OK, new Intent());
					super.finishAnimationActivity();
				}
			}
			break;
		case R.id.btn_choose:
			showAddPage(true);
			break;
		case R.id.btn_save:
			savePassenger();
			break;
		}
	}

	/** 新增页与列表互换 */
	private void showAddPage(boolean show) {
		if (show) {
			// Each opening creates a new form with a null argument, replacing any earlier one.
			mAddFragment = AtSelectPassengerAddPageFragment.newInstance(null);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_passenger_add, mAddFragment).commit();
			// executePendingTransactions runs the commit at once, so the fragment is attached
			// before the panel becomes visible.
			getSupportFragmentManager().executePendingTransactions();
			mLlAdd.setVisibility(View.VISIBLE);
			mLlList.setVisibility(View.GONE);
			mBtnSend.setVisibility(View.GONE);
			mTvTitle.setText("新增乘机人");
		} else {
			// The form is looked up by its container rather than through mAddFragment, so it is
			// removed even when the field is null.
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_passenger_add);
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commit();
				getSupportFragmentManager().executePendingTransactions();
			}
			mAddFragment = null;
			mLlAdd.setVisibility(View.GONE);
			mLlList.setVisibility(View.VISIBLE);
			mBtnSend.setVisibility(View.VISIBLE);
			mTvTitle.setText("选择登机人");
		}
	}

	private void savePassenger() {
		// Save is ignored while no form is open.
		if (mAddFragment == null) {
			return;
		}
		// isFill returns codes 1 to 4 for a missing name, a missing number, an invalid ID number
		// or a missing birth date, and each stops the save. For example, 3 shows the ID toast. Any
		// other value goes on to collectInfo.
		switch (mAddFragment.isFill()) {
		case 1:
			PromptHelper.showToast(this, "亲,请您输入姓名！");
			return;
		case 2:
			PromptHelper.showToast(this, "亲,请您输入证件号码！");
			return;
		case 3:
			PromptHelper.showToast(this, "亲,请您输入正确的身份证号码！");
			return;
		case 4:
			PromptHelper.showToast(this, "亲,请您输入出生日期！");
			return;
		}
		PassengerData passenger = mAddFragment.collectInfo();
		new AddPassengerTask(this, new ResponseStateListener() {
			@Override
			public void onSuccess(Object obj, Class clazz) {
				// The task may finish after the activity is destroyed. The flag keeps its reply
				// from touching views or starting a new load.
				if (mDestroyed) {
					return;
				}
				String message = String.valueOf(obj);
				// Any non-empty reply text is shown, and then the list reloads so the new
				// passenger appears.
				if (message.length() > 0) {
					PromptHelper.showToast(AtSelectPassengerActivity.this, message);
				}
				showAddPage(false);
				initData();
			}
		}).execute(passenger.getName(), passenger.getIdtype(), passenger.getPassportNo(), "",
				passenger.getBirthDay(), "");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object obj, Class clazz) {
		// The list task is expected to deliver an ArrayList of PassengerData. The cast is
		// unchecked, so a different type fails only later, when an element is used.
		mDataList = (ArrayList<PassengerData>) obj;
		// 已选过的登机人（姓名与证件号相同）打勾
		ArrayList<PassengerData> checked = AtMainActivity.sSelectPassengerList;
		if (checked != null) {
			// A saved passenger is ticked when any earlier selection has both the same name and
			// the same document number. The same name with a different number stays unticked.
			for (PassengerData passenger : mDataList) {
				for (PassengerData old : checked) {
					if (old.getName().equals(passenger.getName())
							&& old.getPassportNo().equals(passenger.getPassportNo())) {
						passenger.setCheck(true);
					}
				}
			}
		}
		// A fresh adapter is built on each load, so its selection starts from the check flags set
		// above.
		mPassengerAdapter = new PassengerAdapter(this, mDataList, this);
		mLvPassenger.setAdapter(mPassengerAdapter);
		if (mDataList.size() == 0) {
			PromptHelper.showToast(this, "暂无常用乘机人，请新增");
		}
	}

	@Override
	public void onIAdapterClick(final int position, int viewId) {
		// Ignores a position beyond the current list, such as one from a stale row after a reload.
		if (mDataList == null || position >= mDataList.size()) {
			return;
		}
		final PassengerData passenger = mDataList.get(position);
		PromptHelper.showTipDialog(this, "删除乘机人", "确定要删除：" + passenger.getName() + "?", "确定",
				"取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The dialog's listener receives both buttons, and only the confirm button
						// goes on to delete.
						if (view.getId() != R.id.dialog_btn_sure) {
							return;
						}
						CommonData data = new CommonData();
						// A passenger without an id is sent with an empty id.
						data.putValue("id", passenger.getId() != null ? passenger.getId() : "");
						data.putValue("type", "1");
						new AsyncLoadWork<String>(AtSelectPassengerActivity.this,
								new ApiAirticketDeletePeopleParser(), data,
								new AsyncLoadWork.AsyncLoadWorkListener() {
									@Override
									public void onSuccess(Object protocolDataList, Bundle bundle) {
										if (AtMainActivity.sSelectPassengerList != null) {
											// List.remove matches by equals, so the deleted
											// passenger leaves the saved selection only if
											// PassengerData equality matches it.
											AtMainActivity.sSelectPassengerList.remove(passenger);
										}
										// The list reloads after a successful delete. On failure
										// nothing changes.
										initData();
									}

									@Override
									public void onFailure(String error) {
									}
								}, false, true).execute("ApiAirticket", "deletePassenger");
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		// Only the list task is tracked here. The add task's reply is held back by mDestroyed
		// instead.
		if (mPassengerListTask != null && !mPassengerListTask.isCancelled()) {
			mPassengerListTask.cancel(true);
		}
	}
}
