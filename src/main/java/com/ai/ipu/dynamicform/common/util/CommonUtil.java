/*
 * Tests whether a parameter value is text, a number or a date, accepting either the Java type
 * itself or text that parses as that type.
 */
package com.ai.ipu.dynamicform.common.util;

import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Date;

/**
 * 参数值的类型判断
 */
public class CommonUtil {
    /**
     * STRICT together with the uuuu year makes impossible dates such as 2001-02-30 fail instead of
     * being adjusted. The bracketed time part is optional, so both 2001-05-06 and 2001-05-06
     * 10:00:00 parse.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("uuuu-MM-dd[ HH:mm:ss]")
            .withResolverStyle(ResolverStyle.STRICT);

    public static boolean isString(Object value) {
        return value instanceof String;
    }

    /**
     * 数字，或可解析为数字的文本
     */
    public static boolean isNumber(Object value) {
        if (value instanceof Number) {
            return true;
        }
        // String.valueOf turns null into "null", which fails, so null gives false. BigDecimal also
        // accepts exponents, so "1e3" counts as a number, while " 12" with a space does not.
        try {
            new BigDecimal(String.valueOf(value));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 日期，或yyyy-MM-dd、yyyy-MM-dd HH:mm:ss格式的文本
     */
    public static boolean isDate(Object value) {
        if (value instanceof Date) {
            return true;
        }
        try {
            // The parse fails unless the whole text matches the pattern; null becomes "null" and
            // fails.
            DATE.parse(String.valueOf(value));
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}
