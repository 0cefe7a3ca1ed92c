/*
 * Shows a title and a content text taken from the fragment's arguments. The content is set once
 * when the view is built. The title is set on each resume and falls back to "现金抵用券" when missing.
 */
package com.inter.trade.ui.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseFragment;

/**
 * HTBActivity 的页面：显示启动时 "data" 中给出的标题 ("title") 和说明 ("content")。
 */
public class HTBFragment extends BaseFragment {

	public static HTBFragment instance(Bundle data) {
		HTBFragment fragment = new HTBFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_coupon_buy, container, false);
		TextView content = (TextView) view.findViewById(R.id.tv_content);
		Bundle data = getArguments();
		// Missing arguments or a missing "content" key leave the layout's default text in place
		// instead of setting null.
		if (data != null && data.getString("content") != null) {
			content.setText(data.getString("content"));
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle data = getArguments();
		// Applied in onResume so the title is set again each time the page returns to the front.
		setTitle(data != null && data.getString("title") != null ? data.getString("title") : "现金抵用券");
		setBackVisible();
	}
}
