/*
 * Wraps AsyncLoadWork with a parser that maps the reply body onto one AgentData and a listener
 * adapter that forwards success to the ResponseStateListener. The request carries an empty
 * CommonData, and doInBackground fixes the endpoint, ignoring execute's arguments.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.Bundle;

import com.inter.trade.data.enitity.AgentData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.parser.NetParser;

/**
 * 读取当前代理商的首页数据（ApiAgentInfo/readAgentInfo）：代理商编号、级别、区域，今日分润、今日预计分润、
 * 历史区域分润、区域商户数、区域刷卡器数等。成功时监听器收到 AgentData；失败时提示原因，不回调。
 * execute 的参数不用。
 */
public class ReadAgentInfoTask extends AsyncLoadWork<AgentData> {

	public ReadAgentInfoTask(Activity activity, final ResponseStateListener listener) {
		super(activity, new NetParser() {
			@Override
			public Object parserResult(ProtocolData body, Bundle bundle) {
				return toObject(body, AgentData.class);
			}
		}, new CommonData(), new AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object data, Bundle bundle) {
				if (listener != null) {
					listener.onSuccess(data, AgentData.class);
				}
			}

			@Override
			public void onFailure(String error) {
			}
		}, true, true);
	}

	@Override
	protected ProtocolRspHelper doInBackground(Object... params) {
		return super.doInBackground("ApiAgentInfo", "readAgentInfo");
	}
}
