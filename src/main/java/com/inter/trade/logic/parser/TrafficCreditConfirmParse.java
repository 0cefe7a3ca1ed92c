package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCarInfo/PayWithVerifyCode (TrafficCreditConfirmTask).
 */
public class TrafficCreditConfirmParse extends NetParser {
}
