package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorWallet/getPayFee (BalanceFeeTask).
 */
public class BalanceFeeParser extends NetParser {
}
