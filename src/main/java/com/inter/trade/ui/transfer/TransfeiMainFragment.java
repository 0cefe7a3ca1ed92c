/*
 * A two-row menu where each row's click starts its own activity. The title and back button are set
 * in onResume rather than once, so they are reapplied every time the fragment comes back to the
 * front, for instance after returning from either activity.
 */
package com.inter.trade.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseFragment;

/**
 * 转账汇款首页 (IndexActivity 功能 2)：“转账到银行卡”打开自主收款 (TransferMainActivity)，
 * “转账记录”打开历史记录 (TranserRecordActivity)。
 */
public class TransfeiMainFragment extends BaseFragment implements View.OnClickListener {

	public static TransfeiMainFragment newInstance(Bundle bundle) {
		TransfeiMainFragment fragment = new TransfeiMainFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_transfei_main, container, false);
		view.findViewById(R.id.rl_transfer_bank).setOnClickListener(this);
		view.findViewById(R.id.rl_transfer_record).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle("转账汇款");
		setBackVisible();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_transfer_bank: {
			Intent intent = new Intent(getActivity(), TransferMainActivity.class);
			// The transfer screen receives its title through this extra.
			intent.putExtra("title", "转账汇款");
			startActivity(intent);
		}
			break;
		case R.id.rl_transfer_record:
			// The record screen is opened with no extras.
			startActivity(new Intent(getActivity(), TranserRecordActivity.class));
			break;
		default:
			break;
		}
	}
}
