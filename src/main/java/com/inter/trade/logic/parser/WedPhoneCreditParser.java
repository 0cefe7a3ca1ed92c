package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiLianLian/payForCreditCard (WedCreditTask).
 */
public class WedPhoneCreditParser extends NetParser {
}
