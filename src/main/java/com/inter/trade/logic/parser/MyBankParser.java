package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuCardInfo/readAuBkCardInfo (CardPayReturnActivity).
 */
public class MyBankParser extends NetParser {
}
