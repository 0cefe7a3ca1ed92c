package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiMobileRechargeInfoV2/ReadPerValue (TelephoneMainActivity).
 */
public class MoblieRechangeDenominationParser extends NetParser {
}
