package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiHaoFriendsInfoTwo/RequestPayHongBao and ApiHaoFriendsInfoTwo/insertSupTransferMoney (RedEnvelopeCodeTask, PayRedEnvelopeTask).
 */
public class PayRedEnvelopeParser extends NetParser {
}
