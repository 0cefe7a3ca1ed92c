package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorWallet/addWalletCreditCard (BalanceChargePayCreditTask).
 */
public class BalanceChargePayCreditParser extends NetParser {
}
