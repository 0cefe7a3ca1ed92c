package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCarInfo/delCar and ApiCarInfo/orderAll (TrafficDeleteCarTask, TrafficOrderTask).
 */
public class TrafficDeleteCarParse extends NetParser {
}
