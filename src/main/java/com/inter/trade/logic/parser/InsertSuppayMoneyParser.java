package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiBuyagent/insertSuppayMoney (InsertSuppayMoneyTask).
 */
public class InsertSuppayMoneyParser extends NetParser {
}
