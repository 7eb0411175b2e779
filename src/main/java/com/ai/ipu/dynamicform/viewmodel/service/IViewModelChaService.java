/*
 * Declares the reading of a view model's components, split by a flag into input fields and result
 * columns.
 */
package com.ai.ipu.dynamicform.viewmodel.service;

import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModelCha;

import java.util.List;

public interface IViewModelChaService {

    /**
     * 取视图模型的组件，isResult为true时取结果组件，否则取参数组件
     */
    List<ViewModelCha> getViewModelChasByViewModelIdAndIsResult(Long viewModelId, boolean isResult) throws Exception;
}
