package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiRedEnvelope/GetReceiveRed (TrenchGetRedCollarTask).
 */
public class TrenchGetRedCollarParse extends NetParser {
}
