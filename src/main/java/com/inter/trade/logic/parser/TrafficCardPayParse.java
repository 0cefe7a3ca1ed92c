package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCarInfo/transferMoneyRq (TrafficCardPayTask).
 */
public class TrafficCardPayParse extends NetParser {
}
