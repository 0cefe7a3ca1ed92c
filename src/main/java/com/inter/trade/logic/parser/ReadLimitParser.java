package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiPayinfo/getCardLimit (TransferTask).
 */
public class ReadLimitParser extends NetParser {
}
