package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAirticket/deletePassenger (AtSelectContactActivity).
 */
public class ApiAirticketDeletePeopleParser extends NetParser {
}
