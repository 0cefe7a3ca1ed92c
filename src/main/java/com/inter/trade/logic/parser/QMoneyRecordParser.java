package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiQQRechangeInfo/readQQRechangelist (QMoneyRecordActivity).
 */
public class QMoneyRecordParser extends NetParser {
}
