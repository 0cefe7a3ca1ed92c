package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCarInfo/infoAll (TrafficActivity).
 */
public class TrafficAllCarParse extends NetParser {
}
