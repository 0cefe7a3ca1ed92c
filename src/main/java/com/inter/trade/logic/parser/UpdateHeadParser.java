package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorInfo/updateAuthorLogo (UpdateHeadTask).
 */
public class UpdateHeadParser extends NetParser {
}
