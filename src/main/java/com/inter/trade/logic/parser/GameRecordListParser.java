package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiGameRecharge/getOrderHistory (GrRecordActivity).
 */
public class GameRecordListParser extends NetParser {
}
