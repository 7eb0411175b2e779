/*
 * Declares the lookup of a view model, with its id and check script, by code.
 */
package com.ai.ipu.dynamicform.viewmodel.service;

import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModel;

public interface IViewModelService {

    /**
     * 按编码取视图模型，不存在时为null
     */
    ViewModel getViewModelByCode(String code) throws Exception;
}
