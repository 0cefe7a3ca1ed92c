package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiHaoFriendsInfo/AuthorAcceptHongBao (RedCollarDetailTask).
 */
public class RedCollarDetailParser extends NetParser {
}
