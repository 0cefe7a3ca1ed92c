/*
 * Shows either the app name and version or one server-side protocol, depending on the static
 * mProtocolType that a caller sets before the view is created. onCreateView reads and clears that
 * type and sets the host's title; for a protocol it starts loadProtocol, whose callback fills the
 * two text views.
 */
package com.inter.trade.ui.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.XieyiData;
import com.inter.trade.logic.business.AsyncTaskHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.util.PhoneInfoUtil;

import java.util.List;

/**
 * 关于我们 / 协议：mProtocolType 为空时显示应用名称与版本；调用者设了协议类型（如收银台信用卡支付的 "6"）时，
 * 读取该类协议 (ApiAppInfo/readAppruleList) 并显示其标题与内容。协议类型用过一次即清空。
 */
public class AboutUsFragment extends Fragment {

	/** 要显示的协议类型；null 显示关于我们 */
	public static String mProtocolType;

	private TextView mTvTitle;
	private TextView mTvContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about_us, container, false);
		mTvTitle = (TextView) view.findViewById(R.id.tv_about_title);
		mTvContent = (TextView) view.findViewById(R.id.tv_about_content);
		TextView title = (TextView) getActivity().findViewById(R.id.title_name);
		// The type is copied and the static cleared at once, so a later view creation without a
		// fresh type falls back to the about page.
		String type = mProtocolType;
		mProtocolType = null;
		if (type == null) {
			// The host activity may have no title_name view, so the title is set only when one is
			// found.
			if (title != null) {
				title.setText("关于我们");
			}
			mTvTitle.setText(getString(R.string.app_name));
			mTvContent.setText("版本 " + PhoneInfoUtil.getVersionName(getActivity()));
		} else {
			if (title != null) {
				title.setText("协议");
			}
			loadProtocol(type);
		}
		return view;
	}

	private void loadProtocol(String type) {
		AsyncTaskHelper.readAppruleListTask(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data, Bundle bundle) {
				List<XieyiData> list = (List<XieyiData>) data;
				// The response can arrive after the fragment is detached; then nothing is written.
				if (!isAdded()) {
					return;
				}
				if (list == null || list.isEmpty()) {
					mTvContent.setText("暂无协议内容");
					return;
				}
				// Only the first entry is shown, even if the server returns several protocols of
				// this type.
				mTvTitle.setText(list.get(0).appruletitle);
				mTvContent.setText(list.get(0).apprulecontent);
			}

			@Override
			public void onFailure(String error) {
				if (isAdded()) {
					mTvContent.setText(error);
				}
			}
		}, type);
	}
}
