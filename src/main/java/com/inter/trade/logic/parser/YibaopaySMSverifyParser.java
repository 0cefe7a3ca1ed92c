package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiPayOrderInfo/yibaopaySMSverify (HttpRequestHelper, CashierDeskHelper).
 */
public class YibaopaySMSverifyParser extends NetParser {
}
