package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiPayinfo/readshoucardList (TransferBankListPageFragment).
 */
public class BankRecordParser extends NetParser {
}
