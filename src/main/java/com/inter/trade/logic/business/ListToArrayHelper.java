/*
 * Turns hotel district or price-range records into their display names for a choice dialog,
 * through one lazily created shared instance.
 */
package com.inter.trade.logic.business;

import com.inter.trade.data.enitity.HotelAreaDistrictAndPriceData;

import java.util.ArrayList;
import java.util.List;

/**
 * 把列表数据转为选择对话框的文字列表
 */
public class ListToArrayHelper {

	private static ListToArrayHelper sInstance;

	public static synchronized ListToArrayHelper getInstance() {
		if (sInstance == null) {
			sInstance = new ListToArrayHelper();
		}
		return sInstance;
	}

	/**
	 * 商圈或价格区间的名称，与列表同序（对话框选中的位置就是列表中的位置）；列表未取到时为空。
	 */
	public List<String> toPriceList(ArrayList<HotelAreaDistrictAndPriceData> list) {
		// A null list yields an empty list, never null, so the dialog simply shows no choices.
		List<String> names = new ArrayList<String>();
		if (list != null) {
			for (HotelAreaDistrictAndPriceData data : list) {
				names.add(data.getName());
			}
		}
		return names;
	}
}
