package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorInfoV2/login (LoginTask, GetLoginMsgTask).
 */
public class LoginParser extends NetParser {
}
