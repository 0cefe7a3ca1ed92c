package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiBuyagent/showCancel (GetAgentReturnTask).
 */
public class GetAgentReturnParser extends NetParser {
}
