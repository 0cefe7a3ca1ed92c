package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiRedEnvelope/AddRedOrder (RedEnvelopeTask).
 */
public class RedEnvelopeParser extends NetParser {
}
