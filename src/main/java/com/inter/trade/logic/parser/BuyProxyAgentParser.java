package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiBuyagent/proxyBuy (BuyProxyAgentTask).
 */
public class BuyProxyAgentParser extends NetParser {
}
