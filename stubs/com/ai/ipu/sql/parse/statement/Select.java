package com.ai.ipu.sql.parse.statement;

import com.ai.ipu.sql.parse.statement.impl.jsqlparser.Conditions;

import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.PlainSelect;

/**
 * 框架替身：查询语句，用jsqlparser解析、追加条件和行数限制后输出
 */
public class Select {
    private final PlainSelect select;

    private Select(PlainSelect select) {
        this.select = select;
    }

    public static Select parse(String sql) {
        return new Select((PlainSelect) Conditions.statement(sql));
    }

    public Select and(String condition) {
        select.setWhere(Conditions.and(select.getWhere(), condition));
        return this;
    }

    public Select limit(long rowCount) {
        select.setLimit(new Limit().withRowCount(new LongValue(rowCount)));
        return this;
    }

    /**
     * @param format 框架的格式选项，替身总是输出单行
     */
    public String getSql(boolean format) {
        return select.toString();
    }
}
