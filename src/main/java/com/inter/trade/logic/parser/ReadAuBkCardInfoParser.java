package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuCardInfo/readAuBkCardInfo (MainAgentPageFragment, AgentMainPageFragment).
 */
public class ReadAuBkCardInfoParser extends NetParser {
}
