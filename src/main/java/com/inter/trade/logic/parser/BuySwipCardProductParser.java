package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiBuyOderInfo/readOrderProinfo (BscPayMainActivity).
 */
public class BuySwipCardProductParser extends NetParser {
}
