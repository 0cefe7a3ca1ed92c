/*
 * Integer codes 1 to 12 for the shop screens: main, goods detail, order edit, my orders, address
 * edit and list, delivery, invoice, search, order detail, returns and address add. Each code is
 * distinct, so one int identifies one screen.
 */
package com.inter.trade.data.config;

/**
 * A new screen code should take the next unused value, 13, to keep every code unique.
 */
public class MingShengShopConfig {

	// 商城主界面
	public final static int UI_CONSTANT_MINGSHENGSHOP_MAIN = 1;
	// 商品详情页
	public final static int UI_CONSTANT_MINGSHENGSHOP_GOODS_DETAIL = 2;
	// 订单编辑
	public final static int UI_CONSTANT_MINGSHENGSHOP_ORDER_EDIT = 3;
	// 我的订单
	public final static int UI_CONSTANT_MINGSHENGSHOP_MY_ORDER = 4;
	// 地址编辑
	public final static int UI_CONSTANT_MINGSHENGSHOP_ADDRESS_EDIT = 5;
	// 地址列表
	public final static int UI_CONSTANT_MINGSHENGSHOP_ADDRESS_LIST = 6;
	// 配送方式
	public final static int UI_CONSTANT_MINGSHENGSHOP_DELIVERY = 7;
	// 发票
	public final static int UI_CONSTANT_MINGSHENGSHOP_FAPIAO = 8;
	// 搜索
	public final static int UI_CONSTANT_MINGSHENGSHOP_SEARCH = 9;
	// 订单详情
	public final static int UI_CONSTANT_MINGSHENGSHOP_ORDER_DETAIL = 10;
	// 退货
	public final static int UI_CONSTANT_MINGSHENGSHOP_SALES_RETURN = 11;
	// 地址添加
	public final static int UI_CONSTANT_MINGSHENGSHOP_ADDRESS_ADD = 12;

}
