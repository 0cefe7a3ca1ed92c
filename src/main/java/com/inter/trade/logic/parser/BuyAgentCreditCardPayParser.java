package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiBuyagent/TransferWithCreditCard (BuyAgentCreditCardPayTask).
 */
public class BuyAgentCreditCardPayParser extends NetParser {
}
