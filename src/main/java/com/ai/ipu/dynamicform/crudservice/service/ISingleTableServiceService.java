package com.ai.ipu.dynamicform.crudservice.service;

import com.ai.ipu.dynamicform.viewmodel.model.base.ViewModelCha;

import java.util.List;
import java.util.Map;

public interface ISingleTableServiceService {

	public List<ViewModelCha> getParam(String serviceCode) throws Exception;

	public List<ViewModelCha> getCondition(String serviceCode) throws Exception;

	/**
	 * 删除表单信息
	 * 
	 * @param serviceCode 服务编码
	 * @param attrs 要删除的组件KV值
	 */
	public int crudDelete(String serviceCode, Map<String, Object> attrs) throws Exception;

	/**
	 * 更新表单信息
	 * 
	 * @param serviceCode 服务编码
	 * @param attrs 要更新的组件KV值
	 * @param condition 更新的键值对 例如 age=1
	 */
	public int crudUpdate(String serviceCode, Map<String, Object> attrs, Map<String, Object> condition)
			throws Exception;

	/**
	 * 插入表单信息
	 * 
	 * @param serviceCode 服务编码
	 * @param attrs 要插入的组件KV值
	 * @throws Exception 异常信息
	 * 
	 */
	public Object crudInsert(String serviceCode, Map<String, Object> attrs) throws Exception;
}
