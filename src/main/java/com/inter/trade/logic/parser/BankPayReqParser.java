package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiPayOrderInfo/bankPayReq (HttpRequestHelper, CashierDeskHelper).
 */
public class BankPayReqParser extends NetParser {
}
