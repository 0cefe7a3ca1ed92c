package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiLianLian/getChargeRecord (WbRecordActivity).
 */
public class WbRecordParse extends NetParser {
}
