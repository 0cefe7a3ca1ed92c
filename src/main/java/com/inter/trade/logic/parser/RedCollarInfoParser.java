package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiHaoFriendsInfo/HongBaoMsg (RedCollarInfoTask).
 */
public class RedCollarInfoParser extends NetParser {
}
