package com.ai.ipu.sql.parse.statement.impl.jsqlparser;

import net.sf.jsqlparser.schema.Table;

/**
 * 框架替身：删除语句，用jsqlparser构造输出
 */
public class Delete {
    private final net.sf.jsqlparser.statement.delete.Delete delete = new net.sf.jsqlparser.statement.delete.Delete();

    public Delete(String tableName) {
        delete.setTable(new Table(tableName));
    }

    public Delete where(String condition) {
        delete.setWhere(Conditions.condition(condition));
        return this;
    }

    public Delete and(String condition) {
        delete.setWhere(Conditions.and(delete.getWhere(), condition));
        return this;
    }

    /**
     * @param format 框架的格式选项，替身总是输出单行
     */
    public String getSql(boolean format) {
        return delete.toString();
    }
}
