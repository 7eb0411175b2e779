/*
 * Reads a view model's input or result components from df_view_model_cha through the JDBC
 * template.
 */
package com.ai.ipu.dynamicform.viewmodel.service.impl;

import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModelCha;
import com.ai.ipu.dynamicform.viewmodel.service.IViewModelChaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ViewModelChaService implements IViewModelChaService {

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Override
    public List<ViewModelCha> getViewModelChasByViewModelIdAndIsResult(Long viewModelId, boolean isResult)
            throws Exception {
        // The rows are ordered by id, so the fields come back in row order, for example name, age,
        // birthday, status in the tests. snake_case columns map to ViewModelCha's camelCase
        // properties. No rows give an empty list, not null.
        return jdbcTemplate.query("select mapping_field, criteria_rule, mandatory, max_cardinality, validation_rule_type,"
                + " default_value from df_view_model_cha where view_model_id = ? and is_result = ? order by id",
                new BeanPropertyRowMapper<>(ViewModelCha.class), viewModelId, isResult);
    }
}
