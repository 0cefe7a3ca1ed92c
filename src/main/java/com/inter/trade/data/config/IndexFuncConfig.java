/*
 * Five home-screen function labels and their icons, held as two parallel arrays matched by index.
 */
package com.inter.trade.data.config;

import com.inter.trade.R;

public class IndexFuncConfig {

	public static String[] funcs_name = {"信用卡还款","转账汇款","我的钱包","还贷款","现金抵用券"};
	/**
	 * Must keep the same length and order as funcs_name, or labels and icons pair up wrongly.
	 */
	public static int[] funcs_image = {R.drawable.index_card_visa,R.drawable.index_transfer,
										R.drawable.my_wallet,R.drawable.return_money,R.drawable.coupon};
}
