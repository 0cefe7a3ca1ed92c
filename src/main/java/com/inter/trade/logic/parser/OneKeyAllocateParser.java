package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCodeAllocate/Average (HttpRequestHelper, AllotLicenseKeyHelper).
 */
public class OneKeyAllocateParser extends NetParser {
}
