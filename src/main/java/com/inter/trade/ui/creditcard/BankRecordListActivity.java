package com.inter.trade.ui.creditcard;

/**
 * 收款卡记录：the same screen as ui.bank.BankRecordListActivity, under the name the cashier desk's
 * older copy opens.
 */
public class BankRecordListActivity extends com.inter.trade.ui.bank.BankRecordListActivity {
}
