package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAgentCodeInfo/AgentCodeToAuthor (AllotLicenseKeyFragment, AlkFragment).
 */
public class AllotLicenseKeyParser2 extends NetParser {
}
