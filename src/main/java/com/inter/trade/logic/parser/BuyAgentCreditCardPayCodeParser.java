package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiBuyagent/PayWithVerifyCode (BuyAgentCreditCardPayCodeTask).
 */
public class BuyAgentCreditCardPayCodeParser extends NetParser {
}
