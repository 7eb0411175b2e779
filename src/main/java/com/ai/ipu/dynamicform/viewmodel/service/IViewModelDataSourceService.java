/*
 * Declares the reading of the single SQL or table source configured for a view model.
 */
package com.ai.ipu.dynamicform.viewmodel.service;

import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModelDataSource;

public interface IViewModelDataSourceService {

    /**
     * 取视图模型的数据源，不存在时为null
     */
    ViewModelDataSource getViewModelDataSourceById(Long viewModelId) throws Exception;
}
