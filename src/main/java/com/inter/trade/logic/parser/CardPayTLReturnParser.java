package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCardList/backForTongLian (CardPayTLReturnTask).
 */
public class CardPayTLReturnParser extends NetParser {
}
