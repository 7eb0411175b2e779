/*
 * Adds to the service code and component values a map of key-value pairs for the update's WHERE
 * condition.
 */
package com.ai.ipu.dynamicform.crudservice.model.input;

import java.util.Map;

/**
 * 单表更新请求：另含更新条件的键值对
 */
public class SingleTableCrudBusinessUpdateRequest extends SingleTableCrudBusinessDeleteRequest {
    private Map<String, Object> condition;

    public Map<String, Object> getCondition() {
        return condition;
    }

    public void setCondition(Map<String, Object> condition) {
        this.condition = condition;
    }
}
