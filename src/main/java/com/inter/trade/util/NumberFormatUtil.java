package com.inter.trade.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式化
 */
public class NumberFormatUtil {

	/**
	 * 金额字符串保留两位小数，四舍五入，不带千分位。例如 "37.5" 为 "37.50"，"1.005" 为 "1.01"，
	 * "123456.7" 为 "123456.70"。null 或非数字时抛出异常(NullPointerException / NumberFormatException)。
	 */
	public static String format2(String money) {
		return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 金额向上取到分：有第三位及以后的小数时进一分。例如 0.501 为 0.51，101.0 为 101.0。
	 * 先按10位小数四舍五入，去掉 double 运算的尾差(如 0.1*3 = 0.30000000000000004 仍为 0.3)。
	 */
	public static double format2Up(double money) {
		return BigDecimal.valueOf(money).setScale(10, RoundingMode.HALF_UP).setScale(2, RoundingMode.UP)
				.doubleValue();
	}
}
