/*
 * Builds an AsyncLoadWork around an inline NetParser that turns the reply into NoticeData items.
 * The endpoint names are stored at construction and replace whatever execute() was given. When the
 * reply is parsed, the result is also copied into the caller's list, and that list's old contents
 * are cleared first.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.Bundle;

import com.inter.trade.data.enitity.NoticeData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.parser.NetParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取公告列表，不显示进度框、不提示错误（“No” dialog）。接口由构造时给出（如 ApiAppInfo/readNewNotice），
 * execute 的参数不用。成功时监听器收到 NoticeData 列表，同样的公告也加入构造时给出的 noticeList。
 */
public class NoticeNoTask extends AsyncLoadWork<NoticeData> {

	private final String mApi;
	private final String mMethod;

	public NoticeNoTask(Context context, final List<NoticeData> noticeList, String api, String method,
			AsyncLoadWorkListener listener) {
		super(context, new NetParser() {
			@Override
			public Object parserResult(ProtocolData body, Bundle bundle) {
				ArrayList<NoticeData> list = toList(body, bundle, NoticeData.class);
				// A null noticeList skips the copying, and the parsed list is still returned.
				if (noticeList != null) {
					noticeList.clear();
					noticeList.addAll(list);
				}
				return list;
			}
		}, null, listener, true, false);
		mApi = api;
		mMethod = method;
	}

	@Override
	protected ProtocolRspHelper doInBackground(Object... params) {
		return super.doInBackground(mApi, mMethod);
	}
}
