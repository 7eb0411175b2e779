package com.ai.ipu.sql.parse.statement.impl.jsqlparser;

import com.ai.ipu.basic.util.IpuBaseException;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;

/**
 * 框架替身：用jsqlparser解析语句和条件，并以AND连接条件
 */
public class Conditions {

    public static Statement statement(String sql) {
        try {
            return CCJSqlParserUtil.parse(sql);
        } catch (JSQLParserException e) {
            throw new IpuBaseException(e);
        }
    }

    public static Expression condition(String condition) {
        try {
            return CCJSqlParserUtil.parseCondExpression(condition);
        } catch (JSQLParserException e) {
            throw new IpuBaseException(e);
        }
    }

    public static Expression and(Expression where, String condition) {
        Expression expression = group(condition(condition));
        return where == null ? expression : new AndExpression(group(where), expression);
    }

    /**
     * 以文本连接条件，各条件加括号
     */
    public static String and(String where, String condition) {
        return (where == null ? "" : where + " AND ") + "(" + condition + ")";
    }

    private static Expression group(Expression expression) {
        return expression instanceof OrExpression ? new Parenthesis(expression) : expression;
    }
}
