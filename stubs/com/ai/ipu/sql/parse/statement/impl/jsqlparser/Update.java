package com.ai.ipu.sql.parse.statement.impl.jsqlparser;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;

/**
 * 框架替身：更新语句，用jsqlparser构造输出
 */
public class Update {
    private final net.sf.jsqlparser.statement.update.Update update = new net.sf.jsqlparser.statement.update.Update();

    public Update(String tableName) {
        update.setTable(new Table(tableName));
    }

    public Update addColumn(String column, String valueExpression) {
        update.addUpdateSet(new Column(column), Conditions.value(valueExpression));
        return this;
    }

    public Update where(String condition) {
        update.setWhere(Conditions.condition(condition));
        return this;
    }

    public Update and(String condition) {
        update.setWhere(Conditions.and(update.getWhere(), condition));
        return this;
    }

    /**
     * @param format 框架的格式选项，替身总是输出单行
     */
    public String getSql(boolean format) {
        return update.toString();
    }
}
