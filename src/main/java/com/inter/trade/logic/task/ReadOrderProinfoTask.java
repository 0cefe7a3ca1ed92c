/*
 * Starts an asynchronous load of the order product list through AsyncLoadWork and returns the
 * running task.
 */
package com.inter.trade.logic.task;

import android.app.Activity;

import com.inter.trade.data.enitity.BuySwipCardProductData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.parser.ReadOrderProinfoParser;

/**
 * 读取产品列表
 */
public class ReadOrderProinfoTask {
	/**
	 * 读取产品列表
	 * @param listener 回调接口
	 * @return 异步执行任务
	 */
	public static AsyncLoadWork<BuySwipCardProductData> readOrderProinfoList(Activity activity, final AsyncLoadWork.AsyncLoadWorkListener listener) {
		CommonData data = new CommonData();

		ReadOrderProinfoParser netParser = new ReadOrderProinfoParser();
		AsyncLoadWork<BuySwipCardProductData> task = new AsyncLoadWork<BuySwipCardProductData>(activity, netParser, data, listener);
		// The task starts before it is returned. The two strings name the service and method, and
		// the empty CommonData adds no request fields.
		task.execute("ApiBuyOderInfo", "readOrderProinfo");
		return task;
	}
}
