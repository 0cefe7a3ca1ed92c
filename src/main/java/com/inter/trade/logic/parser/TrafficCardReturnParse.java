package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCarInfo/insertSuppayMoney (TrafficCardReturnTask).
 */
public class TrafficCardReturnParse extends NetParser {
}
