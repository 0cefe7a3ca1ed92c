package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiRedEnvelope/Forwardlist (TrenchTranferListActivity, TrenchForwardListTask).
 */
public class TrenchFowardParse extends NetParser {
}
