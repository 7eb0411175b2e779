/*
 * Adds to the service code and component values a flag that asks the insert to return the
 * generated key.
 */
package com.ai.ipu.dynamicform.crudservice.model.input;

/**
 * 单表插入请求：increase为true时返回自增主键
 */
public class SingleTableCrudBusinessInsertRequest extends SingleTableCrudBusinessDeleteRequest {
    /**
     * Primitive, so it is false unless set.
     */
    private boolean increase;

    public boolean isIncrease() {
        return increase;
    }

    public void setIncrease(boolean increase) {
        this.increase = increase;
    }
}
