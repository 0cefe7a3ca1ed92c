package com.inter.trade.data.enitity;

import java.util.ArrayList;

/**
 * 代理商申请相关的信息对象
 */
public class AgentApplyInfoData {

	/**
	 * No field has an initializer, so all stay null until assigned.
	 */
	public String custypeid;	//客户类型编号
	public String custypename;	//客户类型名称
	public ArrayList<BaseData> infoDataList;//基础信息列表
	public BaseData infoData;	//基础信息
	public ArrayList<String> infoStrList;//基础信息
}
