package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCarInfo/orderList (TrafficRecordListActivity).
 */
public class TrafficRecordParse extends NetParser {
}
