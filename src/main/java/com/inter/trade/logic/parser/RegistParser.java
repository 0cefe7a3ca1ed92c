package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorInfoV2/register (RegisterTask).
 */
public class RegistParser extends NetParser {
}
