package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAppInfo/readBankList (BankNameListActivity).
 */
public class ReadBankListParser extends NetParser {
}
