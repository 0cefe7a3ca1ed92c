package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCarInfo/TransferWithCreditCard (TrafficCreditTask).
 */
public class TrafficCreditParse extends NetParser {
}
