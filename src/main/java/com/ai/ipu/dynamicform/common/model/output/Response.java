/*
 * Builds the uniform reply of the endpoints, a code string plus optional data, created only
 * through the static factories.
 */
package com.ai.ipu.dynamicform.common.model.output;

/**
 * 接口返回：code为0时成功，为-1时失败，data为返回的数据
 */
public class Response {
    /**
     * The codes are strings, so a reply carries "0" or "-1" as text.
     */
    public static final String SUCCESS = "0";
    public static final String FAIL = "-1";

    private final String code;
    private final Object data;

    /**
     * The constructor is private, so a code is always SUCCESS or FAIL.
     */
    private Response(String code, Object data) {
        this.code = code;
        this.data = data;
    }

    /**
     * Success with null data.
     */
    public static Response success() {
        return success(null);
    }

    public static Response success(Object data) {
        return new Response(SUCCESS, data);
    }

    /**
     * A failure never carries data.
     */
    public static Response fail() {
        return new Response(FAIL, null);
    }

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
