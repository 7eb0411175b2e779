/*
 * Finds a view model's id, code and check script in df_view_model by code.
 */
package com.ai.ipu.dynamicform.viewmodel.service.impl;

import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModel;
import com.ai.ipu.dynamicform.viewmodel.service.IViewModelService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ViewModelService implements IViewModelService {

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Override
    public ViewModel getViewModelByCode(String code) throws Exception {
        // Gives null when no row has the code; when more than one row has it, singleResult throws
        // IncorrectResultSizeDataAccessException.
        return DataAccessUtils.singleResult(jdbcTemplate.query("select id, code, script from df_view_model where code = ?",
                new BeanPropertyRowMapper<>(ViewModel.class), code));
    }
}
