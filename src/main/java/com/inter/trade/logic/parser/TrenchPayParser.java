package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiRedEnvelope/RequestPayHongBao (TrenchPayTask).
 */
public class TrenchPayParser extends NetParser {
}
