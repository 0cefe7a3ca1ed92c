package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAgentCodeInfo/PaycodeToChildAgent (AllotLicenseKeyToChildAgentFragment, AlkToChildAgentFragment).
 */
public class AllotLicenseKeyToChildAgentParser extends NetParser {
}
