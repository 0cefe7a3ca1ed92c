package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorCodeInfo/rentAuthorCode (LisensekeyTaskHelper, HttpRequestHelper).
 */
public class GetRentLicenseKeyParser extends NetParser {
}
