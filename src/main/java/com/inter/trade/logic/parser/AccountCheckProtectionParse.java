package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiSafeGuard/checkuserSecurity (AccountCheckProtectionTask).
 */
public class AccountCheckProtectionParse extends NetParser {
}
