package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorCode/getAuthorCodeList (AgentLicenseGiveFragment, AgentLicenseSellFragment).
 */
public class LicenseHistroyParse extends NetParser {
}
