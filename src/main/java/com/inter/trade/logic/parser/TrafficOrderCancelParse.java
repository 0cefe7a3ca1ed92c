package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCarInfo/cancelOrder (TrafficOrderCancelTask).
 */
public class TrafficOrderCancelParse extends NetParser {
}
