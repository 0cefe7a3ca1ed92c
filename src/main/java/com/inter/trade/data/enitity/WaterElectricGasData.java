/*
 * Public fields for a utility lookup: place names, Integer pay-type codes, and nested lists of
 * company names and IDs, all null until assigned.
 */
package com.inter.trade.data.enitity;

import java.util.ArrayList;

public class WaterElectricGasData
{
	public String provinceName;// 省份

	public String cityName;// 查询时的城市

	public String cityNameTag;// 显示缴费的城市名称

	public ArrayList<Integer> payTypeList;// 支付方式 直充还是卡充

	public ArrayList<ArrayList<String>> companyLList;// 公司名称

	public ArrayList<ArrayList<String>> companyIdLList;// 公司IDList
}
