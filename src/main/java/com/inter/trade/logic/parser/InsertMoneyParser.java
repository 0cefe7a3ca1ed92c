package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCardList/insertSupTransferMoney and ApiUtility/completeOrder and ApiRedEnvelope/checkRechaMoneyStatus (InsertMoneyTask, WegPayReturnTask, TrenchReturnTask).
 */
public class InsertMoneyParser extends NetParser {
}
