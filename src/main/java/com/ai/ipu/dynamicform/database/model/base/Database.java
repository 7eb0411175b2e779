/*
 * Maps the id and code columns of a df_database row, which DatabaseService reads by property name.
 */
package com.ai.ipu.dynamicform.database.model.base;

/**
 * 业务数据库，其连接名为business_<id>
 */
public class Database {
    private Long id;
    private String code;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
