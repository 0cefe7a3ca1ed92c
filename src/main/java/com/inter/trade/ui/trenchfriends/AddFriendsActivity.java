/*
 * Lets the user choose how to add a friend and relays the chosen friend back to the caller. A
 * click starts one of two child screens for a result. onActivityResult then either copies the
 * manual screen's extras into this screen's result, or takes the contact's phone. For a contact,
 * it rejects a phone that isInList finds in the caller's comma list, otherwise queries it with
 * TrenchFriendsInfoTask and returns the first record. Each successful path ends with setResult
 * followed by finish.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.TrenchFriendsInfoData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.TrenchFriendsInfoTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.view.sortview.SortModel;

import java.util.ArrayList;

/**
 * 添加好友：手动输入（ManuallyAddActivity）或从通讯录选择（TrenchAddFriendsActivity）。
 * 结果交回 TrenchFriendsActivity：通讯录添加为 resultCode 0，带 "trench"（服务器返回的好友信息）和
 * "paymentList"（选中的联系人）；手动添加为 resultCode 1，带 "manually"。
 * 调用方以 "numbers"（逗号分隔）给出已在列表中的号码。
 */
public class AddFriendsActivity extends BaseUiActivity implements View.OnClickListener {

	/**
	 * These request codes only tell the two child screens apart in onActivityResult.
	 */
	private static final int REQUEST_CODE_MANUALLY = 1;
	private static final int REQUEST_CODE_CONTACTS = 2;
	/** 通讯录添加的结果码 */
	private static final int RESULT_CODE_CONTACTS = 0;
	/** 手动添加的结果码 */
	private static final int RESULT_CODE_MANUALLY = 1;

	private TextView mTvManually;
	private TextView mTvContacts;
	/**
	 * Comma-separated numbers from the caller's "numbers" extra; null when the extra is absent,
	 * which isInList treats as an empty list.
	 */
	private String mNumbers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		initView();
		setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));
	}

	private void initView() {
		setTitle(getString(R.string.add_friends));
		setBackVisible();
		mNumbers = getIntent().getStringExtra("numbers");
		mTvManually = (TextView) findViewById(R.id.tv_manually_add);
		mTvContacts = (TextView) findViewById(R.id.tv_contacts_add);
		mTvManually.setOnClickListener(this);
		mTvContacts.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_manually_add:
			startActivityForResult(new Intent(this, ManuallyAddActivity.class), REQUEST_CODE_MANUALLY);
			break;
		case R.id.tv_contacts_add:
			startActivityForResult(new Intent(this, TrenchAddFriendsActivity.class), REQUEST_CODE_CONTACTS);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child closed without data, for example by going back, leaves this screen open and sets
		// no result.
		if (data == null) {
			return;
		}
		if (requestCode == REQUEST_CODE_MANUALLY) {
			// ManuallyAddActivity 以 0 返回服务器确认过的好友
			if (resultCode == 0 && data.getSerializableExtra("manually") != null) {
				// All of the child's extras are copied, so the caller gets "manually" plus
				// anything else the manual screen added.
				Intent intent = new Intent();
				intent.putExtras(data);
				setResult(RESULT_CODE_MANUALLY, intent);
				finish();
			}
		} else if (requestCode == REQUEST_CODE_CONTACTS && resultCode == RESULT_OK) {
			// The contact screen must return RESULT_OK and a non-empty "phone" extra; otherwise
			// nothing happens.
			final String phone = data.getStringExtra("phone");
			if (TextUtils.isEmpty(phone)) {
				return;
			}
			// Duplicates are found by exact string equality against the caller's numbers; a match
			// only shows a toast and keeps this screen open.
			if (isInList(phone)) {
				PromptHelper.showToast(this, getString(R.string.friend_already_in_list));
				return;
			}
			new TrenchFriendsInfoTask(this, new ResponseStateListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object obj, Class cla) {
					// The cached result of the last request must be "success"; otherwise the
					// cached server message is shown and the screen stays open.
					if (!AppDataCache.getInstance(AddFriendsActivity.this).getResult().equals("success")) {
						PromptHelper.showToast(AddFriendsActivity.this,
								AppDataCache.getInstance(AddFriendsActivity.this).getMessage());
						return;
					}
					// Only the first returned record is used; an empty list or a record without
					// phones silently keeps the screen open.
					ArrayList<TrenchFriendsInfoData> list = (ArrayList<TrenchFriendsInfoData>) obj;
					if (list == null || list.size() == 0 || list.get(0).getPhones() == null) {
						return;
					}
					TrenchFriendsInfoData info = list.get(0);
					// phones 为 "姓名|手机号"
					String[] parts = info.getPhones().split("\\|");
					// Example: "abc|123" gives name abc and phone 123. A value with no bar becomes
					// the whole name, and the phone falls back to the number that was looked up.
					SortModel model = new SortModel();
					model.setName(parts[0]);
					model.setPhone(parts.length > 1 ? parts[1] : phone);
					ArrayList<SortModel> paymentList = new ArrayList<SortModel>();
					paymentList.add(model);
					Bundle bundle = new Bundle();
					bundle.putSerializable("trench", info);
					bundle.putParcelableArrayList("paymentList", paymentList);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_CODE_CONTACTS, intent);
					finish();
				}
			}).execute(phone);
		}
	}

	/**
	 * 号码是否已在调用方的列表中
	 */
	private boolean isInList(String phone) {
		// With no list from the caller nothing can be a duplicate.
		if (TextUtils.isEmpty(mNumbers)) {
			return false;
		}
		// Example: mNumbers "111,222" and phone "222" returns true. Entries are not trimmed, so in
		// "111, 222" the entry " 222" does not match "222".
		for (String number : mNumbers.split(",")) {
			if (number.equals(phone)) {
				return true;
			}
		}
		return false;
	}
}
