package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiHaoFriendsInfo/HaoMoneyHistory (PaymentHistoryTask).
 */
public class PaymentHistoryParser extends NetParser {
}
