package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorWallet/addWalletTongLink (BalanceTongLianPayTask).
 */
public class BalTongLianPayParser extends NetParser {
}
