package com.inter.trade.logic.task;

import android.content.Context;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.parser.NetParser;

/**
 * 后台接口请求：与 AsyncLoadWork 相同，但不显示加载框，也不提示失败，可用任意 Context。
 * The listener alone learns the outcome. The flags are accepted for the callers' form; a
 * background call shows nothing whatever they say.
 */
public class AsyncLoadWorkBackground<T> extends AsyncLoadWork<T> {

	public AsyncLoadWorkBackground(Context context, NetParser netParser, CommonData requestData,
			AsyncLoadWorkListener listener, boolean noDialog, boolean showErrorToast,
			boolean showErrorDialog, boolean flag4, boolean flag5) {
		super(context, netParser, requestData, listener, true, false, false);
	}
}
