package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiKuaiDiinfo/chaxunKuaiDiNo (ExpressQueryActivity).
 */
public class ExpressDetialParser extends NetParser {
}
