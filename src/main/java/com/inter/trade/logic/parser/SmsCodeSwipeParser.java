package com.inter.trade.logic.parser;

/**
 * Request/reply parser for the SMS-code confirmation of a payment (ApiTransferMoney/PayWithVerifyCode unless SmsCodeSwipPayTask is given another call) (SmsCodeSwipPayTask).
 */
public class SmsCodeSwipeParser extends NetParser {
}
