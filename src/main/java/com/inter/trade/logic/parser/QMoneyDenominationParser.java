package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiQQRechangeInfo/readRechaMoneyinfo (MyBankCardEditFragment, AddBankCardFragment, MyBankCreditCardEditFragment).
 */
public class QMoneyDenominationParser extends NetParser {
}
