package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAgentInfo/readAuthorAgent (GetAgentTask).
 */
public class ReadAuthorAgentParser extends NetParser {
}
