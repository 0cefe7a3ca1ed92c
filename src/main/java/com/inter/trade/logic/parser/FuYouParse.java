package com.inter.trade.logic.parser;

/**
 * Request/reply parser for Apifuyou/index (FuYouTask).
 */
public class FuYouParse extends NetParser {
}
