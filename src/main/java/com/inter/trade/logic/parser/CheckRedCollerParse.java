package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiRedEnvelope/IsRenLogin (CheckRedCollerTask).
 */
public class CheckRedCollerParse extends NetParser {
}
