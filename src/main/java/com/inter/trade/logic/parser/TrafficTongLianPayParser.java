package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCarInfo/payForTongLian (TrafficTongLianPayTask).
 */
public class TrafficTongLianPayParser extends NetParser {
}
