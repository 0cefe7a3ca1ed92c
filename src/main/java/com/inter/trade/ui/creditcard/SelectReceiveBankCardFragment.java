/*
 * Loads the user's bound cards each time the page resumes and keeps only debit cards ("bankcard"
 * type) for the list. Tapping a row sends that card back to the server through EditBankCardTask
 * with its own fields plus a trailing "1". Once the server accepts it, the fragment returns the
 * card to the caller and closes the host activity. The host must be SelectReceiveBankCardActivity,
 * because onResume casts to it to show its button.
 */
package com.inter.trade.ui.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.EditBankCardTask;
import com.inter.trade.logic.task.GetMyBankListTask;

import java.util.ArrayList;

/**
 * 选择收款卡：列出已绑定的储蓄卡，点一张即设为默认收款卡并带着它 ("bankCardData") 返回。
 */
public class SelectReceiveBankCardFragment extends Fragment implements OnRequestResultListener,
		AdapterView.OnItemClickListener {

	private ListView mLvBank;
	private TextView mTvEmpty;
	/**
	 * The list's adapter is built over this list, so a row's position indexes the same card here
	 * in onItemClick.
	 */
	private ArrayList<DefaultBankCardData> mCards = new ArrayList<DefaultBankCardData>();

	public static SelectReceiveBankCardFragment getInstance(Intent intent) {
		SelectReceiveBankCardFragment fragment = new SelectReceiveBankCardFragment();
		fragment.setArguments(intent.getExtras());
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_receive_bankcard, container, false);
		mLvBank = (ListView) view.findViewById(R.id.lv_bank);
		mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		mLvBank.setEmptyView(mTvEmpty);
		mLvBank.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		TextView title = (TextView) getActivity().findViewById(R.id.title_name);
		title.setText("选择收款卡");
		((SelectReceiveBankCardActivity) getActivity()).setBtnVisibility(View.VISIBLE);
		// Runs on every resume, so returning to this page refetches the cards; the result arrives
		// in onSuccess.
		new GetMyBankListTask(getActivity(), this).execute("");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object obj, Class cla) {
		// The list is refilled from scratch, so a repeated load never duplicates rows. For
		// example, cards of type [bankcard, creditcard, bankcard] leave two rows.
		mCards.clear();
		for (DefaultBankCardData card : (ArrayList<DefaultBankCardData>) obj) {
			if ("bankcard".equals(card.getBkcardcardtype())) {
				mCards.add(card);
			}
		}
		// The response can arrive after the fragment has left its activity; the list is still
		// refilled, but the adapter is only set while the fragment is attached.
		if (isAdded()) {
			mLvBank.setAdapter(new com.inter.trade.ui.adapter.MyBankListAdapter(getActivity(), mCards));
		}
	}

	@Override
	public void onFail(String result) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final DefaultBankCardData card = mCards.get(position);
		// The card's current fields are sent unchanged, with "1" appended after them.
		new EditBankCardTask(getActivity(), new ResponseStateListener() {
			@Override
			public void onSuccess(Object obj, Class cla) {
				// The local copy gets the same default flag the server now holds, so the caller
				// receives an up-to-date card without reloading.
				card.setBkcardshoudefault("1");
				Intent intent = new Intent();
				intent.putExtra("bankCardData", card);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		}).execute(card.getBkcardbankid(), card.getBkcardbank(), card.getBkcardno(),
				card.getBkcardbankman(), card.getBkcardbankphone(), card.getBkcardyxmonth(),
				card.getBkcardyxyear(), card.getBkcardcvv(), card.getBkcardidcard(),
				card.getBkcardcardtype(), card.getBkcardisdefault(), card.getBkcardid(),
				card.getBkcardfudefault(), "1");
	}
}
