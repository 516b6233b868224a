/*
 * Pins StringUtils text formatting for prices and masked phone numbers with fixed input and output
 * pairs.
 */
package com.sollavex.app.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * 价格文字：最多两位小数，去掉末尾的0和小数点
 */
public class StringUtilsTest {

    @Test
    public void priceTextDropsTrailingZerosAndRoundsToCents() {
        assertEquals("100", StringUtils.floatToString(100.0));
        assertEquals("99.5", StringUtils.floatToString(99.50));
        assertEquals("0", StringUtils.floatToString(0));
        // The price 12.345 must come out as 12.35, that is, rounded to two decimal places.
        assertEquals("12.35", StringUtils.floatToString(12.345));
        // float参数不带出二进制尾数
        assertEquals("99.9", StringUtils.floatToString(99.9f));
        assertEquals("0.3", StringUtils.float2str(0.3f));
        assertEquals("1288.8", StringUtils.double2str(1288.80));
    }

    @Test
    public void subZeroAndDotStripsOnlyTheFraction() {
        // Only zeros in the fraction and a dot left bare are dropped; the zeros of the integer 100
        // stay.
        assertEquals("100", StringUtils.subZeroAndDot("100.0"));
        assertEquals("99.5", StringUtils.subZeroAndDot("99.50"));
        assertEquals("100", StringUtils.subZeroAndDot("100"));
    }

    @Test
    public void maskedPhoneKeepsFirstThreeAndLastFour() {
        // For an 11-digit number, the 4th to 7th digits become four asterisks.
        assertEquals("138****1234", StringUtils.replaceStartCharPhoneNum("13800001234"));
    }
}
