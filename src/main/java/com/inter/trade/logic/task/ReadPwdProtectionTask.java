/*
 * Pairs AsyncLoadWork with a parser that turns the reply into a list of PwdSafetyValidateUserData
 * and a listener that decides what to show. A null or empty list opens
 * CheckPwdSetProtectionActivity at once. Otherwise a tip dialog lists the questions, and its
 * confirm button opens the same page. The phone number is packed into the request at construction,
 * and doInBackground fixes the endpoint.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.PwdSafetyValidateUserData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.parser.PwdSafetyValidateUserParser;
import com.inter.trade.ui.check.CheckPwdSetProtectionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 密码管理中的“密保问题”：读取该手机号已设置的密保问题（ApiSafeGuard/validateUser: phonenumber）。
 * 还没有设置时直接打开设置密保问题页面；已经设置时显示当前的问题，确定后重新设置。
 * execute 的参数不用。
 */
public class ReadPwdProtectionTask extends AsyncLoadWork<PwdSafetyValidateUserData> {

	public ReadPwdProtectionTask(final Activity activity, String phone) {
		super(activity, new PwdSafetyValidateUserParser() {
			@Override
			public Object parserResult(ProtocolData body, Bundle bundle) {
				return toList(body, bundle, PwdSafetyValidateUserData.class);
			}
		}, request(phone), new AsyncLoadWorkListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data, Bundle bundle) {
				List<PwdSafetyValidateUserData> list = (List<PwdSafetyValidateUserData>) data;
				if (list == null || list.isEmpty()) {
					openSetting(activity);
					return;
				}
				List<String> questions = new ArrayList<String>();
				for (PwdSafetyValidateUserData item : list) {
					// Only the que text of each item is kept. The list prints through
					// ArrayList.toString, so two questions q1 and q2 appear as "[q1, q2]".
					questions.add(item.que);
				}
				PromptHelper.showTipDialog(activity, "密保问题", "您已设置密保问题：" + questions + "\n是否重新设置？",
						"重新设置", "取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Any other button does nothing here.
								if (v.getId() == R.id.dialog_btn_sure) {
									openSetting(activity);
								}
							}
						});
			}

			@Override
			public void onFailure(String error) {
				// 服务端答复还没有设置密保问题（result 为 failure）；网络错误时不打开
				if ("failure".equals(AppDataCache.getInstance(activity).getResult())) {
					openSetting(activity);
				}
			}
		}, false, true);
	}

	private static CommonData request(String phone) {
		CommonData data = new CommonData();
		data.putValue("phonenumber", phone);
		return data;
	}

	private static void openSetting(Activity activity) {
		activity.startActivity(new Intent(activity, CheckPwdSetProtectionActivity.class));
	}

	@Override
	protected ProtocolRspHelper doInBackground(Object... params) {
		return super.doInBackground("ApiSafeGuard", "validateUser");
	}
}
