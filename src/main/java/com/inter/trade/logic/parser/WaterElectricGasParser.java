package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiWaterCoal/getCity (WegCitySelectActivity).
 */
public class WaterElectricGasParser extends NetParser {
}
