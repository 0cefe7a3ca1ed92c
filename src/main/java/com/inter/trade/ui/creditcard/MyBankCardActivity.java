package com.inter.trade.ui.creditcard;

import com.inter.trade.ui.bank.BankCardListActivity;

/**
 * 我的银行卡（支付方式选择中的入口）：与 BankCardListActivity 是同一个银行卡列表。
 */
public class MyBankCardActivity extends BankCardListActivity {
}
