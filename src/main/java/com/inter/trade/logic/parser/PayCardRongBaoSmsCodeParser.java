package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCardList/rongbaoPayBack (PayCardRongBaoSmsCodeTask).
 */
public class PayCardRongBaoSmsCodeParser extends NetParser {
}
