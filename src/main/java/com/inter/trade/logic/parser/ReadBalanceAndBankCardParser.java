package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorWallet/getMoreNum (ReadBalanceAndBankCardTask).
 */
public class ReadBalanceAndBankCardParser extends NetParser {
}
