/*
 * Lets the user pick a phone contact and returns that contact's number to the caller.
 * getPhoneContacts reads every phone row and keeps numbers that, once spaces are removed, are 11
 * digits starting with 1. filledData turns them into SortModel rows keyed by pinyin initial, which
 * are sorted and handed to a ContactsAdapter. Text in the search box goes to the adapter's filter,
 * and the adapter reports its filtered list back into mFilterList. Tapping a row resolves the
 * position against the filtered list or the full list and finishes with the number in the result.
 */
package com.inter.trade.ui.trenchfriends;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.PhoneData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.ui.adapter.ContactsAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.sortview.CharacterParser;
import com.inter.trade.view.sortview.PinyinComparator;
import com.inter.trade.view.sortview.SideBar;
import com.inter.trade.view.sortview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrenchAddFriendsActivity extends BaseUiActivity implements
		View.OnClickListener {
	private EditText mEtSearch;
	private ListView mLvContacts;
	private SideBar sideBar;
	private TextView mTvDialog;
	private TextView mTvClear;

	private StringBuilder phoneMsg;
	private ContactsAdapter mAdapter;
	/**
	 * Contacts with valid mobile numbers, filled by getPhoneContacts before they are converted
	 * into sortable rows.
	 */
	private List<PhoneData> phoneData;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Full sorted list that the adapter was built with; row positions match it when no filter
	 * result has been reported.
	 */
	private List<SortModel> sourceDateList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Last filtered list reported by the adapter's onListener callback; stays null until the
	 * adapter first filters.
	 */
	private List<SortModel> mFilterList;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_trench_add_friends);
		super
				.setStatusBarTint(this, getResources().getColor(
						R.color.trench_bg_red));
		initView();
		initData();
	}

	private void initView() {
		mEtSearch = (EditText) findViewById(R.id.et_search);
		mLvContacts = (ListView) findViewById(R.id.lv_contacts);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		mTvDialog = (TextView) findViewById(R.id.tv_dialog);
		mTvClear = (TextView) findViewById(R.id.tv_clear);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(mTvDialog);

		mTvClear.setOnClickListener(this);
		mEtSearch.addTextChangedListener(searchTextWatcher);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (mAdapter != null) {
					// mAdapter is null when no contacts were loaded, so the null check above
					// avoids a crash; -1 means no row starts with the touched letter, and the list
					// is not moved.
					int position = mAdapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						mLvContacts.setSelection(position);
					}
				}
			}
		});
		// 设置list的点击事件
		mLvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position indexes whichever list is shown: the full sorted list by
				// default, or the filtered list once the adapter has reported a non-empty result.
				String phone = sourceDateList.get(position).getPhone();
				// 替换搜索结果过滤后的用户选择
				if (mFilterList != null && mFilterList.size() > 0) {
					phone = mFilterList.get(position).getPhone();
				}

				Intent intent = new Intent();
				// The caller reads the number under the "phone" key after this activity finishes
				// with RESULT_OK.
				intent.putExtra("phone", phone);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		setTitle("请选择联系人");
		setBackVisible();
	}

	private void initData() {
		getPhoneContacts();
	}

	/**
	 * 为ListView填充数据
	 */
	@SuppressLint("DefaultLocale")
	private List<SortModel> filledData(List<PhoneData> result) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < result.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(result.get(i).getName());
			sortModel.setPhone(result.get(i).getPhone());
			sortModel.setIsChecked(false);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(result.get(i).getName());
			// Only the first pinyin character decides the group, e.g. a pinyin of "zhangsan" gives
			// "Z", while a name converting to "123" gives "1" and so falls under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 得到手机通讯录联系人信息
	 */
	private boolean getPhoneContacts() {
		phoneMsg = new StringBuilder();
		phoneData = new ArrayList<PhoneData>();
		// 得到ContentResolver对象
		ContentResolver cr = getContentResolver();
		// 查询电话本中所有电话号码
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// "data1" and "display_name" are the column names behind Phone.NUMBER and the
				// contact display name.
				String phone = cursor.getString(cursor.getColumnIndex("data1"));
				if (!TextUtils.isEmpty(phone)) {
					// Only spaces are stripped, so "138 0013 8000" becomes "13800138000" and
					// passes, while numbers with dashes or a "+86" prefix fail the pattern and are
					// dropped.
					phone = phone.replace(" ", "");
					String userName = cursor.getString(cursor.getColumnIndex("display_name"));
					String regex = "^[1][0-9]{10}$";
					Pattern p = Pattern.compile(regex);
					Matcher m = p.matcher(phone);
					if (m.matches()) {
						PhoneData phoneInfo = new PhoneData();
						phoneInfo.setName(userName);
						phoneInfo.setPhone(phone);
						phoneData.add(phoneInfo);
					}
				}
			}
			cursor.close();
			
			// With no usable numbers the adapter is never created, which is why the sidebar and
			// search handlers check mAdapter for null.
			if (phoneData.size() > 0) {
				sourceDateList = filledData(phoneData);
				// 根据a-z进行排序源数据
				Collections.sort(sourceDateList, pinyinComparator);
				mAdapter = new ContactsAdapter(this, sourceDateList);
				// Keeps the activity's copy of the filtered rows in step with what the adapter
				// shows, so item clicks pick the right number.
				mAdapter.setOnListener(new ContactsAdapter.onListener() {
					@Override
					public void filterResult(List<SortModel> mFilterList) {
						TrenchAddFriendsActivity.this.mFilterList = mFilterList;
					}
				});
				mLvContacts.setAdapter(mAdapter);
				return true;
			} else {
				PromptHelper.showToast(this,
						getString(R.string.please_check_contract_permisson),
						true);
			}
		}
		return false;
	}

	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 输入不为空时按关键字过滤联系人
			if (!StringUtils.isEmpty(s.toString())) {
				// Both branches go through the same filter; the empty-string branch relies on the
				// adapter treating "" as no constraint.
				if (mAdapter != null && mAdapter.getFilter() != null) {
					mAdapter.getFilter().filter(s.toString());
				}
			} else {
				// 输入为空时恢复完整联系人列表
				if (mAdapter != null && mAdapter.getFilter() != null) {
					mAdapter.getFilter().filter("");
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clear:
			// Clearing the text fires searchTextWatcher, which filters with "" and brings back the
			// full list.
			mEtSearch.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:
			break;
		}
	}
}
