package com.ai.ipu.sql.parse.statement.impl.jsqlparser;

import java.util.ArrayList;
import java.util.List;

/**
 * 框架替身：插入语句，拼成文本输出；值原样写入，其中的#{name}由DAO绑定
 */
public class Insert implements com.ai.ipu.sql.parse.statement.Insert {
    private final String tableName;
    private final List<String> columns = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    public Insert(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public void addColumn(String column, String valueExpression) {
        columns.add(column);
        values.add(valueExpression);
    }

    /**
     * @param format 框架的格式选项，替身总是输出单行
     */
    public String getSql(boolean format) {
        return "INSERT INTO " + tableName + " (" + String.join(", ", columns) + ") VALUES ("
                + String.join(", ", values) + ")";
    }
}
