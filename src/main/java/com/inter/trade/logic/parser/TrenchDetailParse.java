package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiRedEnvelope/GetReceiveMsg (TrenchDetailTask).
 */
public class TrenchDetailParse extends NetParser {
}
