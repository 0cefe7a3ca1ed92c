package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiSafeGuard/validateUser (MainTabActivity, CheckForgetPwdActivity).
 */
public class PwdSafetyValidateUserParser extends NetParser {
}
