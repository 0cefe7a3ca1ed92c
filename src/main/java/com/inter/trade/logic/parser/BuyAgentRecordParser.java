package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiBuyagent/orderlist (MainBuyAgentRecordActivity).
 */
public class BuyAgentRecordParser extends NetParser {
}
