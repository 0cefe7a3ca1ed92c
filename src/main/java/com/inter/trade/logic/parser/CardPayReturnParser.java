package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCardList/applyRefund (CardPayReturnTask).
 */
public class CardPayReturnParser extends NetParser {
}
