/*
 * Builds a view model's data source from one join of df_view_model_data_source with df_sql and
 * df_table, and fills only the sides that are present. The left joins keep the row when sql_id or
 * table_id has no match. The row mapper then checks each side's text or name column to decide
 * whether to create that object, so both, one or neither may be set.
 */
package com.ai.ipu.dynamicform.viewmodel.service.impl;

import com.ai.ipu.dynamicform.sql.model.base.Sql;
import com.ai.ipu.dynamicform.table.model.base.Table;
import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModelDataSource;
import com.ai.ipu.dynamicform.viewmodel.service.IViewModelDataSourceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ViewModelDataSourceService implements IViewModelDataSourceService {

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Override
    public ViewModelDataSource getViewModelDataSourceById(Long viewModelId) throws Exception {
        // The aliases tell apart the two database_code columns, since both joined tables have one.
        // singleResult gives null when the view model has no data source row, and throws when it
        // has more than one.
        return DataAccessUtils.singleResult(jdbcTemplate.query("select s.sql_text, s.database_code sql_database_code,"
                + " t.table_name, t.database_code table_database_code from df_view_model_data_source d"
                + " left join df_sql s on s.id = d.sql_id left join df_table t on t.id = d.table_id"
                + " where d.view_model_id = ?", (rs, rowNum) -> {
                    ViewModelDataSource viewModelDataSource = new ViewModelDataSource();
                    // A null sql_text means the join found no SQL, so sql stays null.
                    if (rs.getString("sql_text") != null) {
                        Sql sql = new Sql();
                        sql.setSql(rs.getString("sql_text"));
                        sql.setDatabaseCode(rs.getString("sql_database_code"));
                        viewModelDataSource.setSql(sql);
                    }
                    // A null table_name means the join found no table, so table stays null.
                    if (rs.getString("table_name") != null) {
                        Table table = new Table();
                        table.setTableName(rs.getString("table_name"));
                        table.setDatabaseCode(rs.getString("table_database_code"));
                        viewModelDataSource.setTable(table);
                    }
                    return viewModelDataSource;
                }, viewModelId));
    }
}
