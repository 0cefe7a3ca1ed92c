package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCardList/payForTongLian (CardPayTLTask).
 */
public class CardPayTLParser extends NetParser {
}
