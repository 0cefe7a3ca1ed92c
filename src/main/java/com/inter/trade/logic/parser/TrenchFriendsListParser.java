package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiRedEnvelope/getNotInTfbpayphone (TrenchFriendsInfoTask).
 */
public class TrenchFriendsListParser extends NetParser {
}
