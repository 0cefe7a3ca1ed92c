package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiRedEnvelope/FinanceToExamine (TrenchUploadTask).
 */
public class TrenchUploadParser extends NetParser {
}
