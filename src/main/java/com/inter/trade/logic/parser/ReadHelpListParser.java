package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAppHelpinfo/readHelpList (AccountHelpListActivity).
 */
public class ReadHelpListParser extends NetParser {
}
