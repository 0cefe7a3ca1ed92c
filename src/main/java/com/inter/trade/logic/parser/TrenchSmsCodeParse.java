package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiRedEnvelope/RedSMSverify (TrenchSmsCodeTask).
 */
public class TrenchSmsCodeParse extends NetParser {
}
