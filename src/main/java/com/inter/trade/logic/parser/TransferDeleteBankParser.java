package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiPayinfo/delshoucardList (TransferBankListPageFragment).
 */
public class TransferDeleteBankParser extends NetParser {
}
