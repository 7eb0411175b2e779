package com.ai.ipu.sql.parse.statement.impl.jsqlparser;

import java.util.ArrayList;
import java.util.List;

/**
 * 框架替身：更新语句，拼成文本输出；值和条件原样写入，其中的#{name}由DAO绑定
 */
public class Update {
    private final String tableName;
    private final List<String> sets = new ArrayList<>();
    private String where;

    public Update(String tableName) {
        this.tableName = tableName;
    }

    public Update addColumn(String column, String valueExpression) {
        sets.add(column + " = " + valueExpression);
        return this;
    }

    public Update where(String condition) {
        where = "(" + condition + ")";
        return this;
    }

    public Update and(String condition) {
        where = Conditions.and(where, condition);
        return this;
    }

    /**
     * @param format 框架的格式选项，替身总是输出单行
     */
    public String getSql(boolean format) {
        return "UPDATE " + tableName + " SET " + String.join(", ", sets) + (where == null ? "" : " WHERE " + where);
    }
}
