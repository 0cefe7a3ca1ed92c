package com.inter.trade.logic.business;

/**
 * 银行卡类型：服务器的卡类型代码与界面文字之间的转换，以及按卡号判断信用卡。
 */
public class BankCardHelper {

	private static final String TYPE_CREDIT = "creditcard";
	private static final String TYPE_DEPOSIT = "bankcard";

	private static BankCardHelper sInstance;

	public static synchronized BankCardHelper getInstance() {
		if (sInstance == null) {
			sInstance = new BankCardHelper();
		}
		return sInstance;
	}

	/**
	 * "creditcard" gives 信用卡 and "bankcard" gives 储蓄卡; any other value is returned unchanged.
	 */
	public static String getCardType(String type) {
		if (TYPE_CREDIT.equals(type)) {
			return "信用卡";
		} else if (TYPE_DEPOSIT.equals(type)) {
			return "储蓄卡";
		}
		return type;
	}

	/**
	 * Judged by length alone: credit card numbers have 15 (American Express) or 16 digits, while
	 * the debit cards issued here have 19. Spaces are ignored.
	 */
	public boolean isCreditCard(String cardNo) {
		if (cardNo == null) {
			return false;
		}
		String digits = cardNo.replace(" ", "");
		return digits.length() == 15 || digits.length() == 16;
	}
}
