/*
 * Converts prices between float yuan and integer fen with BigDecimal and formats them as short
 * text.
 */
package com.sollavex.utils;

import java.math.BigDecimal;

/**
 * 金额换算：元(float) 与 分(long)
 */
public class ArithUtils {

	/** 元转分，四舍五入（按float的十进制文本计算，19.9 -> 1990） */
	public static long priceToFen(float yuan) {
		// Going through Float.toString avoids binary error: 19.9f is stored as 19.899999…, but its
		// text is "19.9". NaN or infinity makes the constructor throw NumberFormatException.
		return new BigDecimal(Float.toString(yuan)).movePointRight(2)
				.setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
	}

	/** 分转元文本：最多两位小数，去掉末尾的0（10000 -> "100", 9990 -> "99.9"） */
	public static String fenToPriceStr(long fen) {
		return toPlainStr(BigDecimal.valueOf(fen).movePointLeft(2));
	}

	/** 元转文本：最多两位小数，去掉末尾的0（99.0 -> "99", 99.5 -> "99.5"） */
	public static String priceToStr(float yuan) {
		return fenToPriceStr(priceToFen(yuan));
	}

	private static String toPlainStr(BigDecimal value) {
		// Rounding to two places before stripping keeps at most two decimals, e.g. 99.90 gives
		// "99.9" and 0.50 gives "0.5".
		BigDecimal v = value.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
		if (v.scale() < 0) {
			v = v.setScale(0);
		}
		return v.toPlainString();
	}
}
