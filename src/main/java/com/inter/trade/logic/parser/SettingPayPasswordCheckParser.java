package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorExtends/checkPwd (SettingPayPasswordActivity, CheckSetPayPwdActivity).
 */
public class SettingPayPasswordCheckParser extends NetParser {
}
