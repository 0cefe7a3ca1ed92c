package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiPayOrderInfo/payForTongLian (ShopTongLianPayTask).
 */
public class TongLianPayParser extends NetParser {
}
