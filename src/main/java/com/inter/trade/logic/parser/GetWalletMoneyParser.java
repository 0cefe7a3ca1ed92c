package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorWallet/walletMoney (BalanceActivity).
 */
public class GetWalletMoneyParser extends NetParser {
}
