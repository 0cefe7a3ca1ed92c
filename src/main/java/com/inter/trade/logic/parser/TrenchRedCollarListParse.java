package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiRedEnvelope/GetReceiveRedList (TrenchGetRedCollarActivity).
 */
public class TrenchRedCollarListParse extends NetParser {
}
