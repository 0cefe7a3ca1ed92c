package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAnticipatedIncome/getIncomeInfo (AgentYuFenRunActivity).
 */
public class AgentYuFenRunQueryParser extends NetParser {
}
