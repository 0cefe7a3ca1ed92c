package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAirticket/getAirline and ApiAirticket/getAirlineDetail (AtQueryActivity, AtQueryDetailActivity).
 */
public class ApiAirticketGetAirlineParser extends NetParser {
}
