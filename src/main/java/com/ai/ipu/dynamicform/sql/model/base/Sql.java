/*
 * Holds a configured SQL text and the code of the database it runs on; ViewModelDataSourceService
 * fills it from df_sql.
 */
package com.ai.ipu.dynamicform.sql.model.base;

/**
 * 配置的SQL语句及其数据库编码
 */
public class Sql {
    private String sql;
    private String databaseCode;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getDatabaseCode() {
        return databaseCode;
    }

    public void setDatabaseCode(String databaseCode) {
        this.databaseCode = databaseCode;
    }
}
