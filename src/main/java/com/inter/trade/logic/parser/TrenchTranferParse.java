package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiRedEnvelope/ForwardPrize (TrenchTranferTask).
 */
public class TrenchTranferParse extends NetParser {
}
