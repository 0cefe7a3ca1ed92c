package com.inter.trade.logic.task;

import com.inter.trade.data.enitity.ArriveData;

import java.util.ArrayList;

/**
 * 信用卡付款手续费查询。
 */
public class CreditCardfeeTask {

	/**
	 * 手续费查询结果
	 */
	public interface FeeListener {
		/**
		 * @param state 0 成功，其它为失败
		 * @param fee   手续费
		 * @param datas 到账方式
		 */
		void result(int state, String fee, ArrayList<ArriveData> datas);
	}
}
