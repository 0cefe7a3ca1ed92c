package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAnticipatedIncome/incomeDetails (AgentYuFenRunDetailActivity).
 */
public class AgentYuFenRunDetailParser extends NetParser {
}
