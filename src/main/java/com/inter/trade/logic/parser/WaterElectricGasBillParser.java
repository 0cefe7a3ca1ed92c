package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiUtility/createOrder (WegCompanySelectActivity).
 */
public class WaterElectricGasBillParser extends NetParser {
}
