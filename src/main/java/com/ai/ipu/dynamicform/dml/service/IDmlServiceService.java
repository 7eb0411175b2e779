/*
 * Contract for the /dml operations: run a service's stored SQL as an update or delete, and read
 * its view-model fields split by the is-result flag.
 */
package com.ai.ipu.dynamicform.dml.service;

import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModelCha;

import java.util.List;
import java.util.Map;

public interface IDmlServiceService {
    int update(String serviceCode, Map<String, Object> attrs, Map<String, Object> condition) throws Exception;

    int delete(String serviceCode, Map<String, Object> attrs) throws Exception;

    List<ViewModelCha> getParam(String serviceCode) throws Exception;

    List<ViewModelCha> getCondition(String serviceCode) throws Exception;
}
