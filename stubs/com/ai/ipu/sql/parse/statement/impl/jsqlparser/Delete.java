package com.ai.ipu.sql.parse.statement.impl.jsqlparser;

/**
 * 框架替身：删除语句，拼成文本输出；条件原样写入，其中的#{name}由DAO绑定
 */
public class Delete {
    private final String tableName;
    private String where;

    public Delete(String tableName) {
        this.tableName = tableName;
    }

    public Delete where(String condition) {
        where = "(" + condition + ")";
        return this;
    }

    public Delete and(String condition) {
        where = Conditions.and(where, condition);
        return this;
    }

    /**
     * @param format 框架的格式选项，替身总是输出单行
     */
    public String getSql(boolean format) {
        return "DELETE FROM " + tableName + (where == null ? "" : " WHERE " + where);
    }
}
