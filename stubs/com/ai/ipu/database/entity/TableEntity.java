package com.ai.ipu.database.entity;

/**
 * 框架替身：表的结构，只含主键
 */
public class TableEntity {
    private final String[] primaryKeys;

    public TableEntity(String[] primaryKeys) {
        this.primaryKeys = primaryKeys;
    }

    public String[] getPrimaryKeys() {
        return primaryKeys;
    }
}
