package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiBuyagent/transferMoneyRq (BuyAgentCardPayTask).
 */
public class BuyAgentCardPayParser extends NetParser {
}
