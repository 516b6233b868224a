/*
 * Helpers for form input checks and display text. The Verify methods return null when input passes
 * and otherwise a prompt string, with isEmpty as the blank test; the price methods all funnel into
 * toPriceText, and the rest are small independent string transforms.
 */
package com.sollavex.app.common;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串工具：输入校验、价格格式化等
 */
public class StringUtils {

    /**
     * Eleven digits starting with 1, matched after trimming, so surrounding spaces are accepted.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    /**
     * Either 15 digits, or 17 digits followed by a digit or an upper or lower case X.
     */
    private static final Pattern IDENTITY_PATTERN = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    /**
     * 校验联系人姓名，合法返回null，否则返回提示语
     */
    public static String VerifyName(String name) {
        if (isEmpty(name)) {
            return "请填写联系人姓名";
        }
        return null;
    }

    /**
     * 校验手机号码，合法返回null，否则返回提示语
     */
    public static String VerifyPhone(String phone) {
        if (isEmpty(phone)) {
            return "请填写手机号码";
        }
        if (!PHONE_PATTERN.matcher(phone.trim()).matches()) {
            return "请填写正确的手机号码";
        }
        return null;
    }

    /**
     * 校验身份证姓名，合法返回null，否则返回提示语
     */
    public static String VerifyIdentityName(String name) {
        if (isEmpty(name)) {
            return "请填写身份证姓名";
        }
        return null;
    }

    /**
     * 校验身份证号码，合法返回null，否则返回提示语
     */
    public static String verifyIdentity(String idNo) {
        if (isEmpty(idNo)) {
            return "请填写身份证号码";
        }
        if (!IDENTITY_PATTERN.matcher(idNo.trim()).matches()) {
            return "请填写正确的身份证号码";
        }
        return null;
    }

    /**
     * 价格文字：最多两位小数，去掉末尾的0和小数点，如 100.0 -> "100"，99.50 -> "99.5"
     */
    public static String floatToString(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 1.005 is read as 1.005 and rounds
        // half up to "1.01".
        return toPriceText(BigDecimal.valueOf(value));
    }

    public static String float2str(float value) {
        // Float.toString gives the short decimal form, so 0.1f is read as 0.1 rather than its
        // longer exact binary value.
        return toPriceText(new BigDecimal(Float.toString(value)));
    }

    public static String double2str(double value) {
        return toPriceText(BigDecimal.valueOf(value));
    }

    private static String toPriceText(BigDecimal value) {
        // Example: 100.0 rounds to 100.00 and strips to 1E+2, which toPlainString prints as "100";
        // 99.456 rounds to "99.46".
        BigDecimal v = value.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // Zero is answered directly so the result does not depend on how stripTrailingZeros treats
        // a zero value.
        if (v.signum() == 0) {
            return "0";
        }
        return v.toPlainString();
    }

    /**
     * 去掉数字字符串小数部分末尾的0及多余的小数点
     */
    public static String subZeroAndDot(String number) {
        // Only strings with a dot after the first character are touched: "12.500" becomes "12.5",
        // and "12.00" becomes "12." and then "12".
        if (number != null && number.indexOf('.') > 0) {
            number = number.replaceAll("0+?$", "");
            number = number.replaceAll("[.]$", "");
        }
        return number;
    }

    /**
     * null、空串或只含空白字符时为true
     */
    public static boolean isEmpty(String input) {
        // Only space, tab, carriage return and line feed count as blank; any other whitespace
        // character makes the string non-empty.
        if (input == null || input.length() == 0) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    public static String unableNullStr(String str) {
        return str == null ? "" : str;
    }

    /**
     * 全角字符转半角，使TextView中英文混排换行整齐
     */
    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // One code point is mapped to an ASCII space and each code point strictly between the
            // two bounds is shifted down by the same constant; all other characters are kept.
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 字数：汉字等双字节字符算2个，其余算1个
     */
    public static int getWordCount(String s) {
        if (s == null) {
            return 0;
        }
        // Each character outside 0x00 to 0xFF is replaced by two before taking the length, so
        // "ab中" becomes "ab**" and counts 4.
        return s.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    /**
     * 删除字符串中所有的字符c
     */
    public static String remove(String s, char c) {
        if (s == null || s.indexOf(c) < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != c) {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * 手机号中间四位替换为*，如 138****1234
     */
    public static String replaceStartCharPhoneNum(String phone) {
        if (phone == null) {
            return "";
        }
        // Strings shorter than 11 come back unmasked; longer ones keep the first three characters
        // and everything from index 7 on.
        if (phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
