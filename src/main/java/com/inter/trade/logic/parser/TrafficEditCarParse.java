package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCarInfo/saveCar (TrafficEditCarTask).
 */
public class TrafficEditCarParse extends NetParser {
}
