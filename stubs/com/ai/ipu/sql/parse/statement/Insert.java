package com.ai.ipu.sql.parse.statement;

/**
 * 框架替身：插入语句
 */
public interface Insert {

    void addColumn(String column, String valueExpression);
}
