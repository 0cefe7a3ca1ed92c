package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCardList/getRefundList (CardPayReturnListActivity).
 */
public class GetCardPayReturnParser extends NetParser {
}
