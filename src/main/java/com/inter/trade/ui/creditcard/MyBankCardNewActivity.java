package com.inter.trade.ui.creditcard;

import com.inter.trade.ui.bank.BankCardListActivity;

/**
 * 我的银行卡（账户页、红包、收银台等的入口）：与 BankCardListActivity 是同一个银行卡列表。
 */
public class MyBankCardNewActivity extends BankCardListActivity {
}
