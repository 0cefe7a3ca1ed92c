package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiLianLian/payForBkCard (WedUnionPayTask).
 */
public class WedPhoneUnionPayParser extends NetParser {
}
