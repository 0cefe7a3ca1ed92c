package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAgentCodeInfo/readcanAgentCodeList (AllotLicenseKeyFragment, AlkFragment).
 */
public class AllotLicenseKeyParser extends NetParser {
}
