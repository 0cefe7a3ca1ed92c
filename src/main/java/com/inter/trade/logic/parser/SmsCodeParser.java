package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorInfo/getSmsCode (CheckForgetPwdByMessageActivity, CheckForgetPwdActivity).
 */
public class SmsCodeParser extends NetParser {
}
