package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorWallet/addWalletBkcard (BalanceChargePayTask).
 */
public class BalanceChargePayParser extends NetParser {
}
