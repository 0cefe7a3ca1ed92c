/*
 * Builds the home-screen function menu from a server-supplied module description. initFunctionMap
 * fills mFunctionMap with one template MenuData per function code, each holding an icon resource
 * and a menu id read from AppDataCache with a built-in fallback. getFunctions rebuilds that map,
 * then walks the module's icon list in order: for each code it copies the matching template (or
 * the "default" one for unknown codes), overlays the server's type, order and name, and appends
 * the copy to mTfbMenuList. getTfb sorts that list by order id with OrderComparator. getTfb and
 * isTrenchFriend only reflect data after getFunctions has run.
 */
package com.inter.trade.logic.business;

import android.content.Context;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.IconData;
import com.inter.trade.data.enitity.MenuData;
import com.inter.trade.data.enitity.ModleData;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MenuConfigHelper {

	/**
	 * Maps function code to MenuData; starts with templates and is overwritten per code with the
	 * customized entries built by getFunctions.
	 */
	private HashMap<String, MenuData> mFunctionMap;
	/**
	 * Reused across calls: cleared by each getFunctions and handed out directly by getTfb, so
	 * callers hold this same list.
	 */
	private ArrayList<MenuData> mTfbMenuList = new ArrayList<MenuData>();
	/**
	 * Set by getFunctions when a "business" icon appears; nothing here sets it back to false, so
	 * it stays true for this instance.
	 */
	private boolean mIsTrenchFriend;

	/**
	 * Each template's mnuid is AppDataCache.getInt(key, fallback), so a cached value replaces the
	 * built-in number (e.g. no cached "TRANSFER_FUNC_KEY" gives mnuid 2). Templates get only mnuid
	 * and an icon; every other field keeps MenuData's defaults.
	 */
	private void initFunctionMap(Context context) {
		AppDataCache mAppDataCache = AppDataCache.getInstance(context);

		MenuData mTransferData = new MenuData();
		mTransferData.setMnuid(mAppDataCache.getInt("TRANSFER_FUNC_KEY", 2));
		mTransferData.setImageId(R.drawable.ic_tfb_menu_transfer);

		MenuData mCridetData = new MenuData();
		mCridetData.setMnuid(mAppDataCache.getInt("CRIDET_FUNC_KEY", 1));
		mCridetData.setImageId(R.drawable.ic_tfb_menu_credit);

		MenuData mLicenseKeyData = new MenuData();
		mLicenseKeyData.setMnuid(mAppDataCache.getInt("BUY_LICENSE_FUNC_KEY", 135));
		mLicenseKeyData.setImageId(R.drawable.ic_tfb_menu_license);
		
		MenuData mCouponData = new MenuData();
		mCouponData.setMnuid(mAppDataCache.getInt("COUPON_FUNC_KEY", 5));
		mCouponData.setImageId(R.drawable.ic_tfb_menu_coupon);
		// 红包
		MenuData mSalaryPayData = new MenuData();
		mSalaryPayData.setMnuid(mAppDataCache.getInt("SALARYPAY_FUNC_KEY", 123));
		mSalaryPayData.setImageId(R.drawable.ic_tfb_menu_red);

		MenuData mReceivedData = new MenuData();
		mReceivedData.setMnuid(mAppDataCache.getInt("RECEIVE_HONGBAO", 18));
		mReceivedData.setImageId(R.drawable.ic_tfb_menu_receive);
		
		MenuData mTelephoneData = new MenuData();
		mTelephoneData.setMnuid(mAppDataCache.getInt("TELEPHONE_FUNC_KEY", 15));
		mTelephoneData.setImageId(R.drawable.ic_tfb_menu_telephone);
		
		MenuData mQMoneyData = new MenuData();
		mQMoneyData.setMnuid(mAppDataCache.getInt("QMONEY_FUNC_KEY", 14));
		mQMoneyData.setImageId(R.drawable.ic_tfb_menu_qq);
		
		MenuData mTrafficData = new MenuData();
		mTrafficData.setMnuid(mAppDataCache.getInt("TRAFFIC_KEY", 19));
		mTrafficData.setImageId(R.drawable.ic_tfb_traffic);
		
		MenuData mAirTicketData = new MenuData();
		mAirTicketData.setMnuid(mAppDataCache.getInt("AIR_TICKET_FUNC_KEY", 116));
		mAirTicketData.setImageId(R.drawable.ic_tfb_menu_airticket);
		
		MenuData mHotelData = new MenuData();
		mHotelData.setMnuid(mAppDataCache.getInt("HOTEL_INDEX_FUNC", 118));
		mHotelData.setImageId(R.drawable.ic_tfb_menu_hotel);
		
		MenuData mExpressData = new MenuData();
		mExpressData.setMnuid(mAppDataCache.getInt("EXPRESS_FUNC_KEY", 8));
		mExpressData.setImageId(R.drawable.ic_tfb_menu_express);

		// Fallback template for codes not in the map; mnuid -1 is what getFunctions tests to apply
		// the default-function rules.
		MenuData mDefaultData = new MenuData();
		mDefaultData.setMnuid(-1);
		mDefaultData.setIdentify(-1);
		mDefaultData.setImageId(R.drawable.ic_tfb_default);

		MenuData mWaterElectricGasData=new MenuData();
		mWaterElectricGasData.setMnuid(mAppDataCache.getInt("WATER_ELECTRIC_GAS_FUNC_KEY", 119));
		mWaterElectricGasData.setImageId(R.drawable.ic_tfb_menu_weg);
		
		MenuData mBuySwipCardData=new MenuData();
		mBuySwipCardData.setMnuid(mAppDataCache.getInt("BUY_SWIPCARD_FUNC_KEY", 16));
		mBuySwipCardData.setImageId(R.drawable.ic_tfb_buy);

		MenuData mGameRechargeData=new MenuData();
		mGameRechargeData.setMnuid(mAppDataCache.getInt("GAME_RECHARGE_FUNC_KEY", 115));
		mGameRechargeData.setImageId(R.drawable.ic_tfb_game);
		
		MenuData mMallData=new MenuData();
		mMallData.setMnuid(mAppDataCache.getInt("SHOPPING_KEY", 20));
		mMallData.setImageId(R.drawable.ic_tfb_menu_shopping);
		
		MenuData mTrainTicketData=new MenuData();
		mTrainTicketData.setMnuid(mAppDataCache.getInt("TRAIN_TICKET_INDEX_FUNC", 117));
		mTrainTicketData.setImageId(R.drawable.ic_tfb_train);
		
		MenuData mSavingscard = new MenuData();
		mSavingscard.setMnuid(mAppDataCache.getInt("SAVINGSCARD_FUNC_KEY", 126));
		mSavingscard.setImageId(R.drawable.ic_tfb_visa);
		
		// 易代理
		 MenuData mYidailiData = new MenuData();
		 mYidailiData.setMnuid(mAppDataCache.getInt("YIDAILI_KEY", 131));
		 mYidailiData.setImageId(R.drawable.ic_agent_third);
		
		 MenuData mTrenchFriendData = new MenuData();
		 mTrenchFriendData.setMnuid(mAppDataCache.getInt("TRENCH_FRIEND_FUNC_KEY", 128));
		 mTrenchFriendData.setImageId(R.drawable.ic_agent_rich_friend);
		
		 MenuData mWideBandData = new MenuData();
		 mWideBandData.setMnuid(mAppDataCache.getInt("WIDE_BAND_FUNC_KEY", 143));
		 mWideBandData.setImageId(R.drawable.ic_tfb_menu_wide_band);
		
		 MenuData mFirstAgentData = new MenuData();
		 mFirstAgentData.setMnuid(mAppDataCache.getInt("AGENT_FIRST_FUNC_KEY", 145));
		 mFirstAgentData.setImageId(R.drawable.ic_agent_first);
		
		 MenuData mSecondAgentData = new MenuData();
		 mSecondAgentData.setMnuid(mAppDataCache.getInt("AGENT_SECOND_FUNC_KEY", 146));
		 mSecondAgentData.setImageId(R.drawable.ic_agent_second);
		
		 MenuData mTmAgentData = new MenuData();
		 mTmAgentData.setMnuid(mAppDataCache.getInt("TONGMENG_FUNC_KEY", 149));
		 mTmAgentData.setImageId(R.drawable.ic_agent_tongmeng);

		// A fresh map per call drops the customized entries a previous getFunctions stored under
		// each code.
		mFunctionMap = new HashMap<String, MenuData>();

		mFunctionMap.put("creditcard", mCridetData);
		mFunctionMap.put("tfmg", mTransferData);
		mFunctionMap.put("coupon", mCouponData);
		mFunctionMap.put("delivery", mExpressData);
		mFunctionMap.put("traffic", mTrafficData);
		mFunctionMap.put("mobilerecharge", mTelephoneData);
		mFunctionMap.put("qqrecharge", mQMoneyData);

		mFunctionMap.put("default", mDefaultData);
		mFunctionMap.put("salarypay", mSalaryPayData);
		mFunctionMap.put("orderbuy",mBuySwipCardData);
		mFunctionMap.put("family", mWaterElectricGasData);
		mFunctionMap.put("game",mGameRechargeData);
		
		mFunctionMap.put("airplane",mAirTicketData);
		mFunctionMap.put("train",mTrainTicketData);
		mFunctionMap.put("hotel",mHotelData);
		mFunctionMap.put("savingscard", mSavingscard);
		mFunctionMap.put("ahongbao", mReceivedData);
		mFunctionMap.put("mall",mMallData);
		
		// 易代理
		 mFunctionMap.put("easyagent", mYidailiData);
		// 手机购电
		mFunctionMap.put("buypower",mLicenseKeyData);

		// Mapped like the others, but getFunctions skips "business" icons and only records that
		// one was present.
		mFunctionMap.put("business", mTrenchFriendData);
		// 宽带
		mFunctionMap.put("ghkd", mWideBandData);
		mFunctionMap.put("scanbuyone", mFirstAgentData);
		mFunctionMap.put("scanbuytwo", mSecondAgentData);
		mFunctionMap.put("tongmeng", mTmAgentData);
	}

	public void getFunctions(Context context, ModleData moduleData) {
		// Rebuilding first means each call starts from templates, not from entries customized by
		// an earlier call.
		initFunctionMap(context);

		ArrayList<IconData> mList = moduleData.getIconList();

		mTfbMenuList.clear();

		for (int i = 0; i < mList.size(); i++) {

			IconData mIconData = mList.get(i);

			// Looked up before the "business" check; each icon must carry a non-null code, because
			// equals is called on it next.
			MenuData template = findFun(mIconData.getMnuno());
			// "business"不加入菜单，只记录是否开通
			if (mIconData.getMnuno().equals("business")) {
				mIsTrenchFriend = true;
				continue;
			} 

			// A copy is built so the shared "default" template, reused for every unknown code,
			// keeps its order and type between icons.
			MenuData menuData = new MenuData();
			menuData.setId(template.getId());
			menuData.setMnutypeid(template.getMnutypeid());
			menuData.setImageId(template.getImageId());
			menuData.setMnuid(template.getMnuid());
			menuData.setName(template.getName());
			menuData.setOrderId(template.getOrderId());
			menuData.setUrl(template.getUrl());

			// -1 comes from the "default" template (or a cached id of -1): with no server type it
			// gets type "4" and order -10000 so it sorts ahead of every normal entry; otherwise it
			// takes the server's type and order.
			if (menuData.getMnuid() == -1) {// -1表示未配置的默认功能
				if (StringUtils.isEmpty(mIconData.getMnutypeid())) {
					menuData.setMnutypeid("4");
					menuData.setOrderId(-10000);// 排在最前
				} else {
					menuData.setMnutypeid(mIconData.getMnutypeid());
					// An empty order becomes 0; a non-numeric one makes Integer.parseInt throw
					// NumberFormatException out of getFunctions.
					menuData.setOrderId(StringUtils.isEmpty(mIconData.getMnuorder())?0:
								Integer.parseInt(mIconData.getMnuorder()));
				}
				// identify is not among the copied fields, so the -1 marker from the default
				// template is set again here.
				menuData.setIdentify(-1);
			} else {
				menuData.setMnutypeid(mIconData.getMnutypeid());
				String order=mIconData.getMnuorder();
				// Example: mnuorder "3" gives orderId 3; an empty string gives 0.
				menuData.setOrderId(StringUtils.isEmpty(order)?0:Integer.parseInt(order));
			}
			menuData.setName(mIconData.getMnuname());
			// Stored under the icon's own code, so a second icon with the same code copies this
			// customized entry instead of the template.
			mFunctionMap.put(mIconData.getMnuno(), menuData);
			mTfbMenuList.add(menuData);
			
		}

	}

	/**
	 * Falls back to the "default" entry, so the result is non-null while that key is in the map.
	 */
	private MenuData findFun(String id) {
		MenuData mFuncData = mFunctionMap.get(id);

		if (mFuncData == null) {
			mFuncData = mFunctionMap.get("default");
		}

		return mFuncData;
	}


	/**
	 * Sorts the field list in place on every call and returns the same instance, not a copy.
	 */
	public ArrayList<MenuData> getTfb() {
		OrderComparator mComparator = new OrderComparator();

		Collections.sort(mTfbMenuList, mComparator);

		return mTfbMenuList;
	}

	public boolean isTrenchFriend(){
		return mIsTrenchFriend;
	}

}
