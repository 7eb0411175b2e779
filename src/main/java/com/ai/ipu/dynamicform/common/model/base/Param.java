/*
 * Holds one query parameter as a plain bean: its code, its page component type and its value.
 */
package com.ai.ipu.dynamicform.common.model.base;

/**
 * 查询参数：编码、页面组件类型和值
 */
public class Param {
    private String code;
    private String type;
    /**
     * The value is untyped, so it may hold text, a number, a list or null, exactly as set.
     */
    private Object value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
