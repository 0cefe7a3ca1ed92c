package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiWaterCoal/recordList (WegCityRecordActivity).
 */
public class WaterElectricGasRecordParser extends NetParser {
}
