package com.inter.trade.ui.account;

/**
 * 帮助中心（账户页的入口）：与 AccountHelpListActivity 是同一个问答列表。
 */
public class HelpListActivity extends AccountHelpListActivity {
}
