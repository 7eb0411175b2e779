package com.ai.ipu.dynamicform.dml.model.input;

import com.ai.ipu.dynamicform.crudservice.model.input.SingleTableCrudBusinessUpdateRequest;

/**
 * SQL服务的更新、删除请求：服务编码、组件KV值和条件的键值对，与单表更新请求相同
 */
public class DmlServiceBusinessRequest extends SingleTableCrudBusinessUpdateRequest {
}
