package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorKuaibkcardInfo/readKuaibkcardLists (CardPayReturnActivity).
 */
public class MyBankCardListParser extends NetParser {
}
