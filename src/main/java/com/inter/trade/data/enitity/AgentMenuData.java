/*
 * Builds agent menu lists. Each private getData factory returns a new MenuData with an id from the
 * MENU_INDEX constants, a label and an icon. The public getAgentData methods put different subsets
 * in display order. Every call creates new lists and items, so a caller that changes them does not
 * affect later calls.
 */
package com.inter.trade.data.enitity;

import com.inter.trade.R;

import java.util.ArrayList;

public class AgentMenuData {

	/**
	 * These ids go into MenuData.mnuid. Each factory uses a different one, so items in a list stay
	 * apart as long as these values stay distinct.
	 */
	public static final int MENU_INDEX_GMSQM = 0;
	public static final int MENU_INDEX_GMTFB = 1;
	public static final int MENU_INDEX_TGEWM = 2;
	public static final int MENU_INDEX_EJDLS = 3;
	public static final int MENU_INDEX_SQZS = 4;
	public static final int MENU_INDEX_FPSQM = 5;
	public static final int MENU_INDEX_HYQ = 6;
	public static final int MENU_INDEX_KXB = 7;

	/**
	 * Returns, in order, the promotion QR code, sub-agents, authorization code management and 卡息宝
	 * items, with ids 2, 3, 5 and 7.
	 */
	public static ArrayList<MenuData> getAgentData1() {
		ArrayList<MenuData> mData = new ArrayList<>();
		mData.add(getDataTgewm());
		mData.add(getDataEjdls());
		mData.add(getDataFpsqm());
		mData.add(getDataKxb());
		return mData;
	}

	/**
	 * Same four items in the same order as getAgentData1.
	 */
	public static ArrayList<MenuData> getAgentData2() {
		ArrayList<MenuData> mData = new ArrayList<>();
		mData.add(getDataTgewm());
		mData.add(getDataEjdls());
		mData.add(getDataFpsqm());
		mData.add(getDataKxb());
		return mData;
	}

	/**
	 * Three items, without sub-agents: ids 2, 5 and 7.
	 */
	public static ArrayList<MenuData> getAgentData3() {
		ArrayList<MenuData> mData = new ArrayList<MenuData>();
		mData.add(getDataTgewm());
		mData.add(getDataFpsqm());
		mData.add(getDataKxb());
		return mData;
	}

	/**
	 * Same four items and order as getAgentData1.
	 */
	public static ArrayList<MenuData> getAgentDataTemp() {
		ArrayList<MenuData> mData = new ArrayList<>();
		mData.add(getDataTgewm());
		mData.add(getDataEjdls());
		mData.add(getDataFpsqm());
		mData.add(getDataKxb());
		return mData;
	}

	/**
	 * Same three items as getAgentData3.
	 */
	public static ArrayList<MenuData> getAgentDataTemp3() {
		ArrayList<MenuData> mData = new ArrayList<MenuData>();
		mData.add(getDataTgewm());
		mData.add(getDataFpsqm());
		mData.add(getDataKxb());
		return mData;
	}

	/**
	 * Six items with ids 4, 2, 3, 5, 0 and 7. A list position is not an id: index 0 here holds
	 * mnuid 4.
	 */
	public static ArrayList<MenuData> getAgentDataTest() {
		ArrayList<MenuData> mData = new ArrayList<>();
		mData.add(getDataSqzs());
		mData.add(getDataTgewm());
		mData.add(getDataEjdls());
		mData.add(getDataFpsqm());
		mData.add(getDataGmsqmTest());
		mData.add(getDataKxb());
		return mData;
	}

	private static MenuData getDataTgewm() {
		MenuData data = new MenuData();
		data.mnuid = MENU_INDEX_TGEWM;
		data.name = "推广二维码";
		data.imageId = R.drawable.ic_agent_recommend_qrcode;
		return data;
	}

	private static MenuData getDataEjdls() {
		MenuData data = new MenuData();
		data.mnuid = MENU_INDEX_EJDLS;
		data.name = "下属代理商";
		data.imageId = R.drawable.ic_agent_child_agent;
		return data;
	}

	private static MenuData getDataKxb() {
		MenuData data = new MenuData();
		data.mnuid = MENU_INDEX_KXB;
		data.name = "卡息宝";
		data.imageId = R.drawable.ic_agent_card_pay;
		return data;
	}

	/**
	 * Builds the id 6 entry. None of the list builders shown here add it.
	 */
	private static MenuData getDataHyq() {
		MenuData data = new MenuData();
		data.mnuid = MENU_INDEX_HYQ;
		data.name = "壕友圈";
		data.imageId = R.drawable.ic_agent_rich_friend;
		return data;
	}

	private static MenuData getDataSqzs() {
		MenuData data = new MenuData();
		data.mnuid = MENU_INDEX_SQZS;
		data.name = "正式申请";
		data.imageId = R.drawable.ic_agent_apply;
		return data;
	}

	private static MenuData getDataFpsqm() {
		MenuData data = new MenuData();
		data.mnuid = MENU_INDEX_FPSQM;
		data.name = "授权码管理";
		data.imageId = R.drawable.ic_agent_licenkey_manager;
		return data;
	}

	/**
	 * Id 0 entry. Of the list builders, only getAgentDataTest includes it.
	 */
	private static MenuData getDataGmsqmTest() {
		MenuData data = new MenuData();
		data.mnuid = MENU_INDEX_GMSQM;
		data.name = "购买授权码";
		data.imageId = R.drawable.ic_agent_buy_licenkey;
		return data;
	}

}
