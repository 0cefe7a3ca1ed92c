package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorInfo/readAuthorInfo (LoadUserInfoTask).
 */
public class ReadAuthorInfoParser extends NetParser {
}
