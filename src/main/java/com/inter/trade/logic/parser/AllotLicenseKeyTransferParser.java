package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAgentImpower/convertpayCodeToCard (AlkTransferFragment, AllotLicenseKeyTransferFragment).
 */
public class AllotLicenseKeyTransferParser extends NetParser {
}
