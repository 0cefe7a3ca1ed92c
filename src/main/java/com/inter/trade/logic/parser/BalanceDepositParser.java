package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorWallet/delWalletToBank (BalanceDepositTask).
 */
public class BalanceDepositParser extends NetParser {
}
