package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiKuaiDiinfo/readKuaiDicmpList (MingShengShopExpressGridFragment).
 */
public class ExpressListParser extends NetParser {
}
