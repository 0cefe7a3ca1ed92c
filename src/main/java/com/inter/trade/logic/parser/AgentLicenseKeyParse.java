package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorCode/selfUseCode and ApiAuthorCode/getAuthorCodeInfo (AgentLicenseUseTask, AgentLicenseKeyTask).
 */
public class AgentLicenseKeyParse extends NetParser {
}
