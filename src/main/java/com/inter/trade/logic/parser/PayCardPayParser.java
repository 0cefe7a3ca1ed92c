package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCardList/buyCardlistdebit (PayCardPayTask).
 */
public class PayCardPayParser extends NetParser {
}
