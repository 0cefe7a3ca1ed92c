package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiPayOrderInfo/bankPayStatus (HttpRequestHelper, CashierDeskHelper).
 */
public class BankPayStatusParser extends NetParser {
}
