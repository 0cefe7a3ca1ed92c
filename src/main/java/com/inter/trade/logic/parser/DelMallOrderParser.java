package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAppMall/delMallOrder (MsShopHelper).
 */
public class DelMallOrderParser extends NetParser {
}
