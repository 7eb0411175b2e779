/*
 * Carries a delete request: the service code that names the view model, and the component values
 * keyed by field. The insert and update requests extend it with more fields.
 */
package com.ai.ipu.dynamicform.crudservice.model.input;

import java.util.Map;

/**
 * 单表删除请求：服务编码和组件KV值
 */
public class SingleTableCrudBusinessDeleteRequest {
    private String serviceCode;
    private Map<String, Object> attrs;

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }
}
