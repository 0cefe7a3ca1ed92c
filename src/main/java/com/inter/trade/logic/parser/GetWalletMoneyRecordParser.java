package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorWallet/walleList (BalanceRecordActivity).
 */
public class GetWalletMoneyRecordParser extends NetParser {
}
