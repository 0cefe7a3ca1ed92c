package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorInfo/forgetPwdModify (CheckForgetPwdSetNewPwdActivity).
 */
public class AuthorPwdModifyParser extends NetParser {
}
