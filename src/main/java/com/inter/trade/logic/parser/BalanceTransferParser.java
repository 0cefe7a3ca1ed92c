package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorWallet/transferMoney (BalanceTransferTask).
 */
public class BalanceTransferParser extends NetParser {
}
