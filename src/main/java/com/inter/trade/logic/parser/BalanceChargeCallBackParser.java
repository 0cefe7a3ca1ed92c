package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiLianLian/payBkCardCallBack and ApiAuthorWallet/bkCardCallBack (WedUnionCallBackTask, BalanceChargeCallBackTask).
 */
public class BalanceChargeCallBackParser extends NetParser {
}
