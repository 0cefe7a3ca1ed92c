package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCardList/getCardLimit (GetCardPayAgentTask).
 */
public class GetCardPayAgentParser extends NetParser {
}
