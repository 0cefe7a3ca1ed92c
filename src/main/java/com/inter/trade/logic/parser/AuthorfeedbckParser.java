package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorfeedbck/authorFeedbck (AccountFeedbackActivity).
 */
public class AuthorfeedbckParser extends NetParser {
}
