package com.inter.trade.ui.buylicensekey;

/**
 * 购买授权码（代理首页“我要买”、商城、收银台等的入口）：与 BlkActivity 是同一个页面。
 */
public class BuyLicenseKeyMainActivity extends BlkActivity {
}
