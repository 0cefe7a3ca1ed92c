package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCardList/index (CardPayInfoTask).
 */
public class CardPayInfoParser extends NetParser {
}
