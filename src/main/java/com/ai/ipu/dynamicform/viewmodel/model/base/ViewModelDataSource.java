/*
 * Pairs the optional SQL source and table source of a view model. Either one stays null when it is
 * not configured, because ViewModelDataSourceService sets each only when its name or text is
 * present.
 */
package com.ai.ipu.dynamicform.viewmodel.model.base;

import com.ai.ipu.dynamicform.sql.model.base.Sql;
import com.ai.ipu.dynamicform.table.model.base.Table;

/**
 * 视图模型的数据源：配置的SQL或单表
 */
public class ViewModelDataSource {
    private Sql sql;
    private Table table;

    public Sql getSql() {
        return sql;
    }

    public void setSql(Sql sql) {
        this.sql = sql;
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }
}
