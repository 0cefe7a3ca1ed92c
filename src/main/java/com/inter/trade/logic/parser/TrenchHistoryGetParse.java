package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiRedEnvelope/GetRedList and ApiRedEnvelope/GetRedLog (TrenchHistorySendFragment, TrenchHistoryGetFragment).
 */
public class TrenchHistoryGetParse extends NetParser {
}
