package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorCodeInfo/payCardGetCode (CardGetCodeTask).
 */
public class CardGetCodeParser extends NetParser {
}
