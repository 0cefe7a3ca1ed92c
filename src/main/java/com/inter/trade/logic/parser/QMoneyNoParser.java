package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiQQRechangeInfo/RechaMoneyRq (QMoneyPayActivity).
 */
public class QMoneyNoParser extends NetParser {
}
