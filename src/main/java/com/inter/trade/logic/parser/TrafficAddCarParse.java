package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCarInfo/addCar (TrafficAddCarTask).
 */
public class TrafficAddCarParse extends NetParser {
}
