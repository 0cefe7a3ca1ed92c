package com.inter.trade.logic.parser;

/**
 * Request/reply parser for Apifuyou/getback (FuYouReturnTask).
 */
public class FuYouReturnParse extends NetParser {
}
