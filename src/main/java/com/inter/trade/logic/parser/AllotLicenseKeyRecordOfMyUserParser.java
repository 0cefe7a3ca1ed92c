package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAgentCodeInfo/getToChildAgentList (AllotLicenseKeyRecordOfMyUserFragment, AlkRecordChildFragment).
 */
public class AllotLicenseKeyRecordOfMyUserParser extends NetParser {
}
