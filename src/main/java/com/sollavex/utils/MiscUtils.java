/*
 * Gives price display text by delegating to ArithUtils, e.g. 19.90f gives "19.9".
 */
package com.sollavex.utils;

/**
 * 杂项工具
 */
public class MiscUtils {

	/** 价格文本，规则同 ArithUtils.priceToStr */
	public static String floatToPriceStr(float price) {
		return ArithUtils.priceToStr(price);
	}
}
