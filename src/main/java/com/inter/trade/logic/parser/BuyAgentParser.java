package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiBuyagent/buy (BuyAgentTask).
 */
public class BuyAgentParser extends NetParser {
}
