/*
 * Drops optional SQL conditions whose placeholder has no value, in two passes. removePreparedParam
 * or removeParam first replaces each condition that uses the key with the marker removeParam().
 * removeWhere then deletes each marker together with the AND, OR or WHERE beside it. Callers must
 * run removeWhere after all replacements, because any marker left behind stays in the SQL text.
 */
package com.ai.ipu.dynamicform.common.util;

/**
 * 去掉SQL中无值的可选条件
 */
public class SqlRemoveParamUtil {

    /**
     * 去掉含#{key}的条件，以removeParam()标记其位置
     *
     * @param sql SQL语句
     * @param key 参数名（已按正则转义）
     */
    public static String removePreparedParam(String sql, String key) {
        // key goes into the regex unquoted, so the caller must escape it first; for #{r[1]} pass
        // r\[1\]. The match can span the text before the condition, so the marker gets a leading
        // space.
        return sql.replaceAll(condition("#\\{\\s*" + key + "\\s*\\}"), " removeParam()");
    }

    /**
     * 去掉含${key}的条件，以removeParam()标记其位置
     *
     * @param sql SQL语句
     * @param key 参数名（已按正则转义）
     */
    public static String removeParam(String sql, String key) {
        return sql.replaceAll(condition("\\$\\{\\s*" + key + "\\s*\\}"), " removeParam()");
    }

    /**
     * 条件：列、运算符和值（值可在括号或引号中），整个条件可在括号中
     */
    private static String condition(String placeholder) {
        // A value is the bare placeholder, the placeholder in parentheses as in in (#{ids}), or
        // the placeholder inside a quoted literal as in like '${a}%'. The column may hold dots, as
        // in t.a.
        String value = "(\\(\\s*" + placeholder + "\\s*\\)|'[^']*" + placeholder + "[^']*'|" + placeholder + ")";
        String condition = "[\\w.]+\\s*(=|<>|!=|>=|<=|>|<|(not\\s+)?like|(not\\s+)?in)\\s*" + value;
        // (?i) matches operators such as LIKE or NOT IN in any case. The bracketed branch comes
        // first, so in (a = #{a}) the parentheses are removed along with the condition.
        return "(?i)(\\(\\s*" + condition + "\\s*\\)|" + condition + ")";
    }

    /**
     * 去掉removeParam()标记及其旁的AND、OR，标记后无条件时去掉WHERE
     */
    public static String removeWhere(String orginalExpression) {
        // Example: where (a = #{a}) and b = 1 became where  removeParam() and b = 1 in the first
        // pass. This line and the next only remove a marker that follows another condition, so b =
        // 1 or  removeParam() becomes b = 1 followed by a space.
        orginalExpression = orginalExpression.replaceAll("\\s+[Aa][Nn][Dd]\\s+removeParam\\(\\)", " ");
        orginalExpression = orginalExpression.replaceAll("\\s+[Oo][Rr]\\s+removeParam\\(\\)", " ");
        // The marker sits first after WHERE, so its trailing AND is removed and WHERE is kept,
        // giving where b = 1. These two lines must run before the next one, which would otherwise
        // leave " and b = 1" without a WHERE.
        orginalExpression = orginalExpression.replaceAll("\\s+[Ww][Hh][Ee][Rr][Ee]\\s+removeParam\\(\\)\\s+[Aa][Nn][Dd]\\s+", " where ");
        orginalExpression = orginalExpression.replaceAll("\\s+[Ww][Hh][Ee][Rr][Ee]\\s+removeParam\\(\\)\\s+[Oo][Rr]\\s+", " where ");
        // The marker was the only condition but other text follows, so where  removeParam() order
        // by b becomes order by b.
        orginalExpression = orginalExpression.replaceAll("\\s+[Ww][Hh][Ee][Rr][Ee]\\s+removeParam\\(\\)\\s+", " ");
        // The marker was the only condition and ends the SQL, so select * from t where
        // removeParam() becomes select * from t.
        orginalExpression = orginalExpression.replaceAll("\\s+[Ww][Hh][Ee][Rr][Ee]\\s+removeParam\\(\\)$", "");
        return orginalExpression;
    }
}
