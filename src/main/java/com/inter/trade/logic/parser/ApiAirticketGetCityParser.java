package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAirticket/getCity and ApiHotel/getCity (AtSelectCityActivity, HbSelectCityFragment).
 */
public class ApiAirticketGetCityParser extends NetParser {
}
