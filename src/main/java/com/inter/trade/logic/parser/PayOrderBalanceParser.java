package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiWalletExpense/createMobilePhoneOrder (PayOrderBalanceTask).
 */
public class PayOrderBalanceParser extends NetParser {
}
