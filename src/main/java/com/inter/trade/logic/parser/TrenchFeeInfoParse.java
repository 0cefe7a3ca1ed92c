package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiRedEnvelope/GetRedSet (TrenchFeeInfoTask).
 */
public class TrenchFeeInfoParse extends NetParser {
}
