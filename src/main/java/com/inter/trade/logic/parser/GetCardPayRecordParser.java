package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCardList/getCardList (CardPayRecordActivity).
 */
public class GetCardPayRecordParser extends NetParser {
}
