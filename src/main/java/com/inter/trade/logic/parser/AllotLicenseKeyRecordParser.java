package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAgentCodeInfo/readAgentCodeList (AlkRecordTransferFragment, AlkRecordFragment).
 */
public class AllotLicenseKeyRecordParser extends NetParser {
}
