package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorInfoV2/authorPwdModify (CheckUpdateNewPwdActivity).
 */
public class CheckAuthorPwdModifyParser extends NetParser {
}
