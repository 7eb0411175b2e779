/*
 * Reads a business database's id and code from df_database by code through the JDBC template.
 */
package com.ai.ipu.dynamicform.database.service.impl;

import com.ai.ipu.dynamicform.database.model.base.Database;
import com.ai.ipu.dynamicform.database.service.IDatabaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class DatabaseService implements IDatabaseService {

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Override
    public Database getDatabaseByCode(String code) throws Exception {
        // singleResult gives null for no rows and throws IncorrectResultSizeDataAccessException
        // when more than one row has the code. Columns map to Database properties by name.
        return DataAccessUtils.singleResult(jdbcTemplate.query("select id, code from df_database where code = ?",
                new BeanPropertyRowMapper<>(Database.class), code));
    }
}
