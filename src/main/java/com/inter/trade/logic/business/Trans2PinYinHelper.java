package com.inter.trade.logic.business;

import com.inter.trade.view.sortview.CharacterParser;

/**
 * 汉字转拼音：每个汉字取拼音首字母（CharacterParser），其它字符不变，用于城市列表的排序与检索。
 * "北京" gives "bj", "bj" stays "bj"; callers upper-case the result.
 */
public class Trans2PinYinHelper {

	private static final Trans2PinYinHelper sInstance = new Trans2PinYinHelper();

	public static Trans2PinYinHelper getInstance() {
		return sInstance;
	}

	private Trans2PinYinHelper() {
	}

	public String trans2PinYin(String text) {
		return CharacterParser.getInstance().getSelling(text);
	}
}
