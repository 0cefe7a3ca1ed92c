/*
 * Static helpers for showing and entering bank cards. Logo codes map to bundled icons through one
 * table, with a generic fallback. Bank lists become name lists in the same order, and expiry input
 * is normalised to two-digit months and four-digit years. isSaveCard tells whether a card already
 * holds the details needed to pay.
 */
package com.inter.trade.logic.business;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BankData;
import com.inter.trade.data.enitity.BankNameData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡显示与录入：银行图标、银行名称列表、有效期格式。
 */
public class CreditcardInfoHelper {

	/**
	 * Bank logo codes that ship with a bundled icon (bkcardbanklogo), each with its big and small
	 * drawable: {code, big, small}.
	 */
	private static final int[][] BANK_ICONS = {
			{ 1, R.drawable.bank1_big, R.drawable.bank1_samll },
			{ 2, R.drawable.bank2_big, R.drawable.bank2_samll },
			{ 3, R.drawable.bank3_big, R.drawable.bank3_samll },
			{ 4, R.drawable.bank4_big, R.drawable.bank4_samll },
			{ 8, R.drawable.bank8_big, R.drawable.bank8_samll },
			{ 9, R.drawable.bank9_big, R.drawable.bank9_samll },
			{ 12, R.drawable.bank12_big, R.drawable.bank12_samll },
			{ 13, R.drawable.bank13_big, R.drawable.bank13_samll },
			{ 14, R.drawable.bank14_big, R.drawable.bank14_samll },
			{ 15, R.drawable.bank15_big, R.drawable.bank15_samll },
			{ 16, R.drawable.bank16_big, R.drawable.bank16_samll },
			{ 17, R.drawable.bank17_big, R.drawable.bank17_samll },
			{ 28, R.drawable.bank28_big, R.drawable.bank28_samll },
			{ 90, R.drawable.bank90_big, R.drawable.bank90_samll },
			{ 97, R.drawable.bank97_big, R.drawable.bank97_samll },
			{ 101, R.drawable.bank101_big, R.drawable.bank101_samll } };

	/**
	 * 大图标；没有对应图标时为通用的 R.drawable.bank_big
	 */
	public static int getDrawableOfBigBank(String logo) {
		int[] icon = findIcon(logo);
		return icon == null ? R.drawable.bank_big : icon[1];
	}

	/**
	 * 小图标；没有对应图标时为通用的 R.drawable.bank_samll
	 */
	public static int getDrawableOfSmallBank(String logo) {
		int[] icon = findIcon(logo);
		return icon == null ? R.drawable.bank_samll : icon[2];
	}

	private static int[] findIcon(String logo) {
		if (logo == null) {
			return null;
		}
		// Codes are compared as exact text after trimming, so "03" or "3.0" find no icon and fall
		// back to the generic one.
		String code = logo.trim();
		for (int[] icon : BANK_ICONS) {
			if (String.valueOf(icon[0]).equals(code)) {
				return icon;
			}
		}
		return null;
	}

	/**
	 * 银行名称列表，顺序与 banks 相同，所以选中的位置可直接用作 banks 的下标。
	 */
	public static List<String> getBankList(ArrayList<BankData> banks) {
		List<String> names = new ArrayList<String>();
		// banks must not be null; a null bankname is added as null, so positions stay aligned.
		for (BankData bank : banks) {
			names.add(bank.bankname);
		}
		return names;
	}

	/**
	 * Same as getBankList(ArrayList) for the bank name entries of the bank lists.
	 */
	public static List<String> getBankList(List<BankNameData> banks) {
		List<String> names = new ArrayList<String>();
		for (BankNameData bank : banks) {
			names.add(bank.bankname);
		}
		return names;
	}

	/**
	 * 月份补足两位："1" gives "01", "12" stays "12".
	 */
	public static String transferTwoMonth(String month) {
		// Only length 1 is padded: null, "" and longer strings come back unchanged.
		if (month != null && month.length() == 1) {
			return "0" + month;
		}
		return month;
	}

	/**
	 * 有效期月份的录入文字（如 "3"、"03"、"3月"）转成两位月份 "03"。
	 */
	public static String transferStringToMonth(String text) {
		// Non-digits are removed first, so "3月" becomes "3" and then "03".
		return transferTwoMonth(digitsOf(text));
	}

	/**
	 * 有效期年份的录入文字转成四位年份：两位的 "18" gives "2018"; 四位的原样保留。
	 */
	public static String transferStringToYear(String text) {
		String year = digitsOf(text);
		// Only two digits get the 20 prefix, so "18年" gives "2018"; one or three digits come back
		// as they are, unpadded.
		if (year != null && year.length() == 2) {
			return "20" + year;
		}
		return year;
	}

	private static String digitsOf(String text) {
		if (text == null) {
			return null;
		}
		// Strips every non-digit character, so text with no digits gives an empty string, not
		// null.
		return text.replaceAll("[^0-9]", "");
	}

	/**
	 * 信用卡支付所需资料是否已保存：有效期、CVV、持卡人、身份证号和预留手机号均不为空。
	 */
	public static boolean isSaveCard(DefaultBankCardData card) {
		// A null card counts as not saved; StringUtils.isEmpty decides what empty means for each
		// field. The card number and bank are not checked here.
		return card != null && !StringUtils.isEmpty(card.getBkcardyxmonth())
				&& !StringUtils.isEmpty(card.getBkcardyxyear())
				&& !StringUtils.isEmpty(card.getBkcardcvv())
				&& !StringUtils.isEmpty(card.getBkcardbankman())
				&& !StringUtils.isEmpty(card.getBkcardidcard())
				&& !StringUtils.isEmpty(card.getBkcardbankphone());
	}
}
