package com.sollavex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * 金额规则：元转分四舍五入且不受float误差影响；价格文本最多两位小数、无末尾0、可被Float.valueOf解析
 */
public class PriceRulesTest {

    @Test
    public void yuanToFenIsDecimalExact() {
        // 19.9f is slightly below 19.9, so a plain multiply and truncate would give 1989.
        assertEquals(1990L, ArithUtils.priceToFen(19.9f));
        // 0.005f is also stored a little low, yet it must round up to 1 fen.
        assertEquals(1L, ArithUtils.priceToFen(0.005f));
        assertEquals(30000L, ArithUtils.priceToFen(300));
    }

    @Test
    public void priceTextHasNoTrailingZerosOrExponent() {
        assertEquals("100", ArithUtils.fenToPriceStr(10000));
        assertEquals("99.9", ArithUtils.fenToPriceStr(9990));
        assertEquals("12.34", ArithUtils.fenToPriceStr(1234));
        // Whole amounts drop the ".0" suffix.
        assertEquals("99", ArithUtils.priceToStr(99.0f));
        assertEquals("99.5", ArithUtils.priceToStr(99.5f));
        assertEquals("100000", ArithUtils.priceToStr(100000f));
        assertEquals("19.9", MiscUtils.floatToPriceStr(19.9f));
    }
}
