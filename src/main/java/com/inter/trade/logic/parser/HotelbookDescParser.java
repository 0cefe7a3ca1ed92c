package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiHotel/getHotelDesc (HotelbookApiHelper).
 */
public class HotelbookDescParser extends NetParser {
}
