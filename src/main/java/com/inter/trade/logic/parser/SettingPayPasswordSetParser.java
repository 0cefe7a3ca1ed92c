package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorExtends/addPayPwd and ApiAuthorExtends/modifyPayPwd (SettingPayPasswordActivity, CheckSetPayPwdActivity).
 */
public class SettingPayPasswordSetParser extends NetParser {
}
