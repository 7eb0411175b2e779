/*
 * Holds the table name and database code of a single-table service; ViewModelDataSourceService
 * fills it from df_table when the data source names a table.
 */
package com.ai.ipu.dynamicform.table.model.base;

/**
 * 单表服务的表名及其数据库编码
 */
public class Table {
    private String tableName;
    private String databaseCode;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDatabaseCode() {
        return databaseCode;
    }

    public void setDatabaseCode(String databaseCode) {
        this.databaseCode = databaseCode;
    }
}
