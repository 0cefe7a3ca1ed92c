package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAuthorCoupon/getAuthorCoupon (AccountCouponUsedFragment, AccountCouponOutDateFragment, AccountCouponWaitFragment).
 */
public class AccountConponParser extends NetParser {
}
