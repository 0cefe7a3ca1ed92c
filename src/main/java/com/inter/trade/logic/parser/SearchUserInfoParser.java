package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorWallet/transferCheck (SearchUserInfoTask).
 */
public class SearchUserInfoParser extends NetParser {
}
