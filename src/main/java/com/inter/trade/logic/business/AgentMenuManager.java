/*
 * Builds the menu item lists for the agent screen as a lazily created singleton. Each public
 * getter returns a new ArrayList filled with new MenuData objects from private builders, which set
 * an id from the MENU_INDEX constants, a label and an icon. The red-packet item also reads its
 * badge count from AppDataCache, using the context kept from the first getInstance call, so that
 * count is taken each time a list is built.
 */
package com.inter.trade.logic.business;

import android.content.Context;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.MenuData;

import java.util.ArrayList;

public class AgentMenuManager {

	private static AgentMenuManager sAgentMenuManager;

	/**
	 * Static, so the first context passed in is kept for the life of the process and is used by
	 * getDataHyq.
	 */
	private static Context mContext;

	/**
	 * Synchronized so concurrent first calls cannot create two instances; once the instance
	 * exists, the context argument is ignored.
	 */
	public static synchronized AgentMenuManager getInstance(Context context) {
		if (sAgentMenuManager == null) {
			// The null check applies only to the first call; later calls with a null context still
			// return the existing instance.
			if (context == null) {
				throw new IllegalArgumentException("context is null!");
			} else {
				mContext = context;
				sAgentMenuManager = new AgentMenuManager();
			}
		}
		return sAgentMenuManager;
	}

	/**
	 * Returns seven items, promotion QR code first and Tongmeng last; getAgentData2 currently
	 * builds the same list in the same order.
	 */
	public ArrayList<MenuData> getAgentData1() {
		ArrayList<MenuData> mData = new ArrayList<MenuData>();
		mData.add(getDataTgewm());
		mData.add(getDataEjdls());
		mData.add(getDataHyq());
		mData.add(getDataFpsqm());
		mData.add(getDataKxb());
		mData.add(getDataYdl());
		mData.add(getDataTM());
		return mData;
	}

	public ArrayList<MenuData> getAgentData2() {
		ArrayList<MenuData> mData = new ArrayList<MenuData>();
		mData.add(getDataTgewm());
		mData.add(getDataEjdls());
		mData.add(getDataHyq());
		mData.add(getDataFpsqm());
		mData.add(getDataKxb());
		mData.add(getDataYdl());
		mData.add(getDataTM());
		return mData;
	}

	/**
	 * Returns six items without the sub-agent entry, and places the licence-code item before the
	 * red-packet item, unlike the first two lists.
	 */
	public ArrayList<MenuData> getAgentData3() {
		ArrayList<MenuData> mData = new ArrayList<MenuData>();
		mData.add(getDataTgewm());
		mData.add(getDataFpsqm());
		mData.add(getDataHyq());
		mData.add(getDataKxb());
		mData.add(getDataYdl());
		mData.add(getDataTM());
		return mData;
	}

	/**
	 * Returns four items with neither the red-packet nor the easy-agent entry, so these lists
	 * never read AppDataCache.
	 */
	public ArrayList<MenuData> getAgentDataTemp() {
		ArrayList<MenuData> mData = new ArrayList<MenuData>();
		mData.add(getDataTgewm());
		mData.add(getDataEjdls());
		mData.add(getDataFpsqm());
		mData.add(getDataKxb());
		return mData;
	}

	public ArrayList<MenuData> getAgentDataTemp3() {
		ArrayList<MenuData> mData = new ArrayList<MenuData>();
		mData.add(getDataTgewm());
		mData.add(getDataFpsqm());
		mData.add(getDataKxb());
		return mData;
	}

	/**
	 * 获取易代理功能
	 */
	private MenuData getDataYdl() {
		MenuData mData = new MenuData();
		mData.setMnuid(MENU_INDEX_YDL);
		mData.setName("易代理");
		mData.setImageId(R.drawable.ic_agent_third);
		return mData;
	}

	/**
	 * 获取推广二维码功能
	 */
	private MenuData getDataTgewm() {
		MenuData mData = new MenuData();
		mData.setMnuid(MENU_INDEX_TGEWM);
		mData.setName("推广二维码");
		mData.setImageId(R.drawable.ic_agent_recommend_qrcode);
		return mData;
	}

	/**
	 * 获取下属代理商功能
	 */
	private MenuData getDataEjdls() {
		MenuData mData = new MenuData();
		mData.setMnuid(MENU_INDEX_EJDLS);
		mData.setName("下属代理商");
		mData.setImageId(R.drawable.ic_agent_child_agent);
		return mData;
	}

	/**
	 * 获取卡息宝功能
	 */
	private MenuData getDataKxb() {
		MenuData mData = new MenuData();
		mData.setMnuid(MENU_INDEX_KXB);
		mData.setName("卡息宝");
		mData.setImageId(R.drawable.ic_agent_card_pay);
		return mData;
	}

	/**
	 * 获取授权码管理功能
	 */
	private MenuData getDataFpsqm() {
		MenuData mData = new MenuData();
		mData.setMnuid(MENU_INDEX_FPSQM);
		mData.setName("授权码管理");
		mData.setImageId(R.drawable.ic_agent_licenkey_manager);
		return mData;
	}

	/**
	 * 获取刷卡器补货功能
	 */
	private MenuData getDataGmtfb() {
		MenuData mData = new MenuData();
		mData.setMnuid(MENU_INDEX_GMTFB);
		mData.setName("刷卡器补货");
		mData.setImageId(R.drawable.ic_agent_recommend_qrcode);
		return mData;
	}

	/**
	 * 获取壕友圈红包信息
	 */
	private MenuData getDataHyq() {
		MenuData mData = new MenuData();
		mData.setMnuid(MENU_INDEX_HYQ);
		mData.setName("壕友圈红包");
		mData.setNotifyNum(AppDataCache.getInstance(mContext).getRedCount());
		mData.setImageId(R.drawable.ic_agent_rich_friend);
		return mData;
	}

	/**
	 * 通盟推广
	 */
	private MenuData getDataTM() {
		MenuData mData = new MenuData();
		mData.setMnuid(MENU_INDEX_TM);
		mData.setName("通盟推广平台");
		mData.setImageId(R.drawable.ic_agent_tongmeng);
		return mData;
	}

	/**
	 * Each builder stamps one of these ids through setMnuid; they are distinct, so an item's id
	 * identifies which entry it is.
	 */
	public static final int MENU_INDEX_GMSQM = 0;
	public static final int MENU_INDEX_GMTFB = 1;
	public static final int MENU_INDEX_TGEWM = 2;
	public static final int MENU_INDEX_EJDLS = 3;
	public static final int MENU_INDEX_FPSQM = 4;
	public static final int MENU_INDEX_HYQ = 5;
	public static final int MENU_INDEX_KXB = 6;
	public static final int MENU_INDEX_YDL = 7;
	public static final int MENU_INDEX_TM = 8;
}
