/*
 * Turns a tap on a home-grid cell into a started screen. Checks run in a fixed order: position and
 * blank cells, the update prompt, screens not built locally, then login. Only a logged-in user
 * reaches the mnuid switch. Most targets are opened by class name under one package prefix, with
 * the menu name as the title extra; web entries pass a URL from AppDataCache to the web view
 * screen.
 */
package com.inter.trade.logic.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.MenuData;
import com.inter.trade.ui.check.CheckLoginActivity;
import com.inter.trade.ui.check.CheckLoginGestureActivity;
import com.inter.trade.ui.main.DevelopingActivity;
import com.inter.trade.ui.main.MainTfbWebViewActivity;
import com.inter.trade.util.StringUtils;

import java.util.List;

/**
 * 首页功能网格的点击：按菜单项的 mnuid 打开对应功能，页面标题为菜单名称。
 * <ul>
 * <li>需要升级时先提示升级；</li>
 * <li>本地没有的功能（identify 为 -1）打开“开发中”页面；</li>
 * <li>未登录时先去登录（有手势密码时用手势登录），登录后回到首页；</li>
 * <li>代理、壕友圈、分店等网页功能用登录时服务端给出的地址打开网页。</li>
 * </ul>
 * 各功能页面分属其它业务模块，这里按类名打开，首页不依赖它们的实现。
 */
public class ItemClickHanlder {

	/**
	 * Screen names are resolved from text only when started, so a renamed or missing class still
	 * compiles and fails only at startActivity when its cell is tapped.
	 */
	private static final String PKG = "com.inter.trade.ui.";

	public void handleOnclickItem(FragmentActivity activity, int position, List<MenuData> menuList) {
		// Out-of-range positions are ignored; menuList must not be null.
		if (position < 0 || position >= menuList.size()) {
			return;
		}
		MenuData data = menuList.get(position);
		if (StringUtils.isEmpty(data.getName())) {
			return; // 补齐整行的空白格
		}
		// Checked before everything else, so no feature opens while an update is needed.
		if (VersionHelper.getInstance().isNeedUpdate(activity)) {
			VersionHelper.getInstance().showUpdate(activity);
			return;
		}
		Intent intent = new Intent();
		if (data.getIdentify() == -1) { // 未开放
			intent.setClass(activity, DevelopingActivity.class);
			intent.putExtra("title", data.getName());
			activity.startActivity(intent);
			return;
		}
		AppDataCache cache = AppDataCache.getInstance(activity);
		// Gesture login is chosen only when both a login name and a gesture password are cached;
		// otherwise the normal login screen opens.
		if (!LoginHelper.sIsLogin) {
			if (StringUtils.isEmpty(cache.getLoginname()) || StringUtils.isEmpty(cache.getGesturepasswd())) {
				intent.setClass(activity, CheckLoginActivity.class);
			} else {
				intent.setClass(activity, CheckLoginGestureActivity.class);
			}
			intent.putExtra("isLoadMain", false);
			activity.startActivity(intent);
			return;
		}

		String title = data.getName();
		switch (data.getMnuid()) {
			case 116: // 机票
				open(activity, "airticket.AtMainActivity", title);
				break;
			case 117: // 火车票
				// A null login name is sent as an empty string rather than the text null.
				openWeb(activity, title, "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&sid=YOUR_SID&allianceid=YOUR_ALLIANCE_ID&OUID="
						+ nonNull(cache.getLoginname()) + "&jumpUrl=http://m.ctrip.com/webapp/train/");
				break;
			case 135: // 购买授权码
				open(activity, "buylicensekey.BlkActivity", title);
				break;
			case 143: // 宽带
				open(activity, "wideband.WbMainActivity", title);
				break;
			case 119: // 生活缴费
				open(activity, "waterelectricgas.WegActivity", title);
				break;
			case 115: // 游戏充值
				open(activity, "gamerecharge.GrMainActivity", title);
				break;
			// Sends targetFragment 1 and no title extra, unlike open().
			case 20: { // 电子商城
				Intent shop = new Intent();
				shop.setClassName(activity, PKG + "msshop.MingShengShopMainActivity");
				shop.putExtra("targetFragment", 1);
				activity.startActivity(shop);
				break;
			}
			case 2: // 转账汇款
				open(activity, "transfer.TransferMainActivity", title);
				break;
			case 5: // 量贩会员卷
				open(activity, "coupon.CouponMainActivity", title);
				break;
			case 19: // 交通
				open(activity, "traffic.TrafficActivity", title);
				break;
			case 118: { // 酒店
				Intent hotel = new Intent();
				hotel.setClassName(activity, PKG + "hotelbook.HbManageActivity");
				hotel.putExtra("targetFragment", 111);
				hotel.putExtra("title", title);
				activity.startActivity(hotel);
				break;
			}
			case 123: // 工资代发
				open(activity, "salarypay.SalaryActivity", title);
				break;
			case 16: // 扫码付
				open(activity, "buyswipcard.BscPayMainActivity", title);
				break;
			case 14: // Q币充值
				open(activity, "qmoney.QMoneyActivity", title);
				break;
			case 8: // 快递
				open(activity, "express.ExpressGridActivity", title);
				break;
			// Four menu ids share the phone top-up screen, each keeping its own menu name as the
			// title.
			case 11: // 话费
			case 12: // 中石化加油
			case 15: // 话费
			case 127:
				open(activity, "telephone.TelephoneMainActivity", title);
				break;
			case 128: // 壕友圈
				// These URLs come from the login data cache and are passed as stored, null
				// included.
				openWeb(activity, title, cache.getHYQUrl());
				break;
			case 131: // 易代理
				openWeb(activity, title, cache.getThridAgentUrl());
				break;
			case 145: // 一代分店
				openWeb(activity, title, cache.getFirstAgentUrl());
				break;
			case 146: // 二代分店
				openWeb(activity, title, cache.getSecondAgentUrl());
				break;
			case 149: // 推梦
				openWeb(activity, title, cache.getTmUrl());
				break;
			case 1: // 信用卡还款
				open(activity, "cridet.CridetCardActivity", title);
				break;
			// Opens the same screen as case 1 and differs only by the paytype value, which is put
			// in a Bundle next to the title.
			case 126: { // 储蓄卡（富临门）
				Intent card = new Intent();
				card.setClassName(activity, PKG + "cridet.CridetCardActivity");
				Bundle b = new Bundle();
				b.putString("title", title);
				b.putString("paytype", "paytype_fulinmen");
				card.putExtras(b);
				activity.startActivity(card);
				break;
			}
			// Unknown ids fall back to the developing page instead of being ignored.
			default: { // 本版本没有的功能
				Intent developing = new Intent(activity, DevelopingActivity.class);
				developing.putExtra("title", title);
				activity.startActivity(developing);
				break;
			}
		}
	}

	/**
	 * Every screen opened here receives the menu name under title.
	 */
	private static void open(FragmentActivity activity, String screen, String title) {
		Intent intent = new Intent();
		intent.setClassName(activity, PKG + screen);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	/**
	 * Passes the address under the buylink key, along with the title.
	 */
	private static void openWeb(FragmentActivity activity, String title, String url) {
		Intent intent = new Intent(activity, MainTfbWebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("buylink", url);
		activity.startActivity(intent);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
