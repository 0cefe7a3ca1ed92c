package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAppMall/MallOrderCancel (MsShopHelper).
 */
public class MingShengShopSalesReturnParser extends NetParser {
}
