package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiCouponInfo/couponSalelist (CouponRecordActivity).
 */
public class RecordParser extends NetParser {
}
