package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiMobileRechargeInfoV2/RequestTransNumber (TelephonePayActivity, TelephoneUnionTask).
 */
public class MoblieRechangeNoParser extends NetParser {
}
