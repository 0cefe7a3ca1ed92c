package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCardList/getCardTotal (CardPayActivity).
 */
public class GetCardPayParser extends NetParser {
}
