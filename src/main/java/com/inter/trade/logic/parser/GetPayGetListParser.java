package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiWageInfo/payauthorwagecheck (PayGetTask).
 */
public class GetPayGetListParser extends NetParser {
}
