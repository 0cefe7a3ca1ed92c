package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorExtends/modifyPayPwd (CheckSetPayPwdActivity).
 */
public class UpdatePayPasswordSetParser extends NetParser {
}
