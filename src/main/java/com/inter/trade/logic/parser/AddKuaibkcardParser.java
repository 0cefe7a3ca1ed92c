package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorKuaibkcardInfo/AddKuaibkcard (HttpRequestHelper, CashierDeskHelper).
 */
public class AddKuaibkcardParser extends NetParser {
}
